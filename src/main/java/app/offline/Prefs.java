/*
 * Reads and writes string values in a single private preferences file named by NAME.
 */
package app.offline;

import android.content.Context;

/**
 * The SDK's private SharedPreferences.
 */
public class Prefs {
    public static final String NAME = "adfly_sdk";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value in memory.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
