/*
 * Payload that adds KeyValueData's fields to the common keys, writing the extras under the same
 * extra1 to extra4 names that KeyValueData.parse reads.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValuePayload extends JsonPayload {
    public String key;
    public String value;
    public int intExtra;
    public boolean boolExtra;
    public float floatExtra;
    public String stringExtra;
    public String extras;

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        // toJsonString calls this after the base keys, so these keys sit alongside ret, error and
        // data.
        json.put("key", key);
        json.put("value", value);
        json.put("extra1", intExtra);
        json.put("extra2", boolExtra);
        json.put("extra3", floatExtra);
        json.put("extra4", stringExtra);
        json.put("extras", extras);
    }

    /**
     * Null input leaves every field unchanged.
     */
    public void copyFrom(KeyValueData data) {
        if (data == null) {
            return;
        }
        key = data.key;
        value = data.value;
        intExtra = data.intExtra;
        boolExtra = data.boolExtra;
        floatExtra = data.floatExtra;
        stringExtra = data.stringExtra;
        extras = data.extras;
    }
}
