/*
 * Parses share content, namely a title, summary, target URL and image path, from JSON. Each is
 * kept as a string that stays null when its key is missing.
 */
package jsonmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {
    public String title;
    public String summary;
    public String targetUrl;
    public String imagePath;

    public static ShareData parse(String data) {
        ShareData shareData = new ShareData();
        try {
            // Malformed input is caught and logged, and the result has all four fields null
            // instead of an exception.
            JSONObject json = new JSONObject(data);
            if (json.has("title")) {
                shareData.title = json.getString("title");
            }
            if (json.has("summary")) {
                shareData.summary = json.getString("summary");
            }
            if (json.has("targetUrl")) {
                shareData.targetUrl = json.getString("targetUrl");
            }
            if (json.has("imagePath")) {
                shareData.imagePath = json.getString("imagePath");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareData;
    }
}
