/*
 * Parses an int type and a boolean cache flag from JSON. They default to 0 and false when keys are
 * missing or the input is malformed.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeCacheData {
    public int type;
    public boolean cache;

    public static TypeCacheData parse(String data) {
        TypeCacheData cacheData = new TypeCacheData();
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("type")) {
                cacheData.type = json.getInt("type");
            }
            if (json.has("cache")) {
                // getBoolean also accepts the strings true and false in any case.
                cacheData.cache = json.getBoolean("cache");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cacheData;
    }
}
