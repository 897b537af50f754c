package setting;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the setting's JSON in the app's preferences ("dorvalor", key "setting"). */
public class SettingManager {
    private static SettingManager instance;
    private final SharedPreferences prefs;

    private SettingManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dorvalor", Context.MODE_PRIVATE);
    }

    public static synchronized SettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingManager(context);
        }
        return instance;
    }

    /** The stored setting, or null when none is stored or it is not JSON. */
    public Setting getSetting() {
        String json = prefs.getString("setting", null);
        try {
            return json == null ? null : new Setting(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveSetting(String json) {
        prefs.edit().putString("setting", json).apply();
    }
}
