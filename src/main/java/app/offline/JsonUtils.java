package app.offline;

import b6.f_2;
import b6.k_2;

public class JsonUtils {

    /**
     * Any failure while reading the value returns defaultVal. Unlike getObject, a null json is not
     * checked here.
     */
    public static int getInt(k_2 json, String key, int defaultVal) {
        if (json.e0(key)) {
            try {
                return json.a0(key).n();
            } catch (Exception ignored) {
                return defaultVal;
            }
        }

        return defaultVal;
    }

    /**
     * Returns null for a null json or when reading the key fails for any reason.
     */
    public static k_2 getObject(k_2 json, String key) {
        if (json == null)
            return null;

        try {
            return json.a0(key).u();
        } catch (Exception ignored) {
        }

        return null;
    }

    public static String getString(k_2 json, String key, String defaultVal) {
        if (json.e0(key)) {
            try {
                return json.a0(key).E();
            } catch (Exception ignored) {
                return defaultVal;
            }
        }

        return defaultVal;
    }

    public static boolean getBoolean(k_2 json, String key, boolean defaultVal) {
        if (json.e0(key)) {
            try {
                return json.a0(key).i();
            } catch (Exception ignored) {
                return defaultVal;
            }
        }

        return defaultVal;
    }

    /**
     * Returns null, not a partial array, if the key is absent or any element fails to read.
     */
    public static String[] getStringArray(k_2 json, String key) {
        if (!json.e0(key))
            return null;

        try {
            f_2 array = json.a0(key).o();
            String[] textArray = new String[array.size()];

            for (int i = 0; i < array.size(); ++i) {
                textArray[i] = array.c0(i).E();
            }

            return textArray;
        } catch (Exception ignored) {
        }

        return null;
    }
}
