/*
 * Parses a JSON string into a required key, an optional value, four typed extras read from extra1
 * to extra4, and an extras string. KeyValuePayload.copyFrom moves these fields into a payload.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueData {
    public String key;
    public String value;
    public int intExtra;
    public boolean boolExtra;
    public float floatExtra;
    public String stringExtra;
    public String extras;

    public static KeyValueData parse(String data) {
        KeyValueData kvData = new KeyValueData();
        try {
            JSONObject json = new JSONObject(data);
            // The key is required: if it is missing, getString throws before any later field is
            // read, the catch logs it, and every other field keeps its default.
            kvData.key = json.getString("key");
            if (json.has("value")) {
                kvData.value = json.getString("value");
            }
            if (json.has("extra1")) {
                kvData.intExtra = json.getInt("extra1");
            }
            if (json.has("extra2")) {
                kvData.boolExtra = json.getBoolean("extra2");
            }
            if (json.has("extra3")) {
                // extra3 is read as a double and narrowed to float, so precision can be lost.
                kvData.floatExtra = (float) json.getDouble("extra3");
            }
            if (json.has("extra4")) {
                kvData.stringExtra = json.getString("extra4");
            }
            if (json.has("extras")) {
                kvData.extras = json.getString("extras");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return kvData;
    }
}
