package entity;

import org.json.JSONObject;

/** What a check found: either info (reported key by key) or a detail (a value and its text). */
public class CheckResult {
    public JSONObject info;
    public Detail detail;

    public CheckResult(JSONObject info) {
        this.info = info;
    }

    public CheckResult(Detail detail) {
        this.detail = detail;
    }

    public static class Detail {
        public String value;
        public String text;

        public Detail(String value, String text) {
            this.value = value;
            this.text = text;
        }
    }
}
