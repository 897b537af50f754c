package jsonutil;

import com.google.gson.Gson;

/** Gson in one place for the stat texts. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
