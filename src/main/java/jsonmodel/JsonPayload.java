/*
 * Base payload that writes code, error and data into a JSON object and then lets subclasses add
 * their own keys through fillJson before the object becomes a string.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload {
    public int code;
    public String error;
    public String data; 

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // The code field goes out under the key ret, and a null error or data leaves that key
            // out.
            json.put("ret", code);
            json.put("error", error);
            json.put("data", data);
            fillJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Called last by toJsonString and empty here, so the base payload carries only the three
     * common keys.
     */
    public void fillJson(JSONObject json) throws JSONException {
    }
}
