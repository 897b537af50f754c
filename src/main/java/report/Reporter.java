package report;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import core.SettingHolder;

/** Posts reports as JSON ({key, params, data}) to the report address of the current setting. */
public class Reporter {
    private static final Reporter INSTANCE = new Reporter();

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void report(String key, JSONObject params, JSONObject data) throws IOException, JSONException {
        byte[] body = new JSONObject().put("key", key).put("params", params).put("data", data).toString()
                .getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(SettingHolder.getInstance().getSetting().getReportUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("report refused: " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
