/*
 * Reads single members of a JsonObject, converting them to int, String, boolean, object or string
 * array. A missing member or a failed conversion gives the caller's default or null.
 */
package app.offline;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonUtils {

    /**
     * json must not be null here. A value Gson can convert, such as the string "12", gives 12; a
     * JSON null or a non-numeric string gives defaultVal.
     */
    public static int getInt(JsonObject json, String key, int defaultVal) {
        if (json.has(key)) {
            try {
                return json.get(key).getAsInt();
            } catch (Exception ignored) {
                return defaultVal;
            }
        }

        return defaultVal;
    }

    /**
     * Unlike the other readers this accepts a null json. A missing key makes get return null, and
     * the resulting NullPointerException is caught, giving null.
     */
    public static JsonObject getObject(JsonObject json, String key) {
        if (json == null)
            return null;

        try {
            return json.get(key).getAsJsonObject();
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * A primitive of any kind converts, so the number 5 gives "5"; an object, an array or a JSON
     * null gives defaultVal.
     */
    public static String getString(JsonObject json, String key, String defaultVal) {
        if (json.has(key)) {
            try {
                return json.get(key).getAsString();
            } catch (Exception ignored) {
                return defaultVal;
            }
        }

        return defaultVal;
    }

    public static boolean getBoolean(JsonObject json, String key, boolean defaultVal) {
        if (json.has(key)) {
            try {
                return json.get(key).getAsBoolean();
            } catch (Exception ignored) {
                return defaultVal;
            }
        }

        return defaultVal;
    }

    /**
     * One element that cannot be read as a string makes the whole result null rather than a
     * partial array.
     */
    public static String[] getStringArray(JsonObject json, String key) {
        if (!json.has(key))
            return null;

        try {
            JsonArray array = json.get(key).getAsJsonArray();
            String[] textArray = new String[array.size()];

            for (int i = 0; i < array.size(); ++i) {
                textArray[i] = array.get(i).getAsString();
            }

            return textArray;
        } catch (Exception ignored) {
        }

        return null;
    }
}
