/*
 * Parses an isVip flag from JSON. A missing key or malformed input leaves it false, so callers
 * cannot tell absence from an explicit false.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfo {
    public boolean isVip;

    public static VipInfo parse(String data) {
        VipInfo vipInfo = new VipInfo();
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("isVip")){
                vipInfo.isVip = json.getBoolean("isVip");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vipInfo;
    }
}
