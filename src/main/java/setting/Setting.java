package setting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver's setting, read from its JSON: the actions it handles, the names of the extras it
 * reads, the check mode and the address reports are posted to.
 */
public class Setting {
    private final JSONObject json;

    public Setting(JSONObject json) {
        this.json = json;
    }

    public String getSettingId() {
        return json.optString("setting_id");
    }

    public int getCheckMode() {
        return json.optInt("check_mode");
    }

    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        JSONArray array = json.optJSONArray("actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            actions.add(array.optString(i));
        }
        return actions;
    }

    public String getActionKey() {
        return json.optString("action_key");
    }

    public String getIdKey() {
        return json.optString("id_key");
    }

    public String getSendIdKey() {
        return json.optString("send_id_key");
    }

    public String getCategoryKey() {
        return json.optString("category_key");
    }

    public String getParamsKey() {
        return json.optString("params_key");
    }

    public String getResKey() {
        return json.optString("res_key");
    }

    public String getCodeKey() {
        return json.optString("code_key");
    }

    public String getReportUrl() {
        return json.optString("report_url");
    }
}
