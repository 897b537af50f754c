/*
 * Parses role details from JSON into ten string fields. Each field is optional and stays null when
 * its key is absent, and values that look numeric, such as levels and times, are kept as text.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleData {
    public String userId;
    public String roleId;
    public String roleLevel;
    public String roleVipLevel;
    public String roleBalance;
    public String roleGold;
    public String roleDiamond;
    public String roleMaxScore;
    public String roleCreateTime;
    public String roleUpgradeTime;

    public static RoleData parse(String data) {
        RoleData roleData = new RoleData();
        try {
            // Malformed input throws here, before any field is set, so the catch returns an object
            // whose fields are all null.
            JSONObject json = new JSONObject(data);
            // Each key is checked with has before reading, so an absent key leaves its field null
            // and does not throw.
            if (json.has("userId")) {
                roleData.userId = json.getString("userId");
            }
            if (json.has("roleId")) {
                roleData.roleId = json.getString("roleId");
            }
            if (json.has("roleLevel")) {
                // getString coerces, so a JSON number 12 for roleLevel is stored as the string 12.
                roleData.roleLevel = json.getString("roleLevel");
            }
            if (json.has("roleVipLevel")) {
                roleData.roleVipLevel = json.getString("roleVipLevel");
            }
            if (json.has("roleBalance")) {
                roleData.roleBalance = json.getString("roleBalance");
            }
            if (json.has("roleGold")) {
                roleData.roleGold = json.getString("roleGold");
            }
            if (json.has("roleDiamond")) {
                roleData.roleDiamond = json.getString("roleDiamond");
            }
            if (json.has("roleMaxScore")) {
                roleData.roleMaxScore = json.getString("roleMaxScore");
            }
            if (json.has("roleCreateTime")) {
                roleData.roleCreateTime = json.getString("roleCreateTime");
            }
            if (json.has("roleUpgradeTime")) {
                roleData.roleUpgradeTime = json.getString("roleUpgradeTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleData;
    }
}
