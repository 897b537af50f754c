/*
 * Sends broadcasts to ActionReceiver and reads the JSON reports it posts to a local ReportServer,
 * which collects them in server.received. Before each test, setUp clears the SettingManager
 * singleton and saves a setting with check mode 0. That setting lists ACTION, maps setting keys to
 * intent extra names and points report_url at the server. Reports are sent on TaskExecutor, so
 * tearDown drains it before stopping the server.
 */
package com.dorvalor.plugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import app.offline.TaskExecutor;
import report.ReportServer;
import setting.SettingManager;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {
    private static final String ACTION = "test.ACTION_RESULT";
    private final Context context = RuntimeEnvironment.getApplication();
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        Field instance = SettingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the singleton makes getInstance build a fresh one for this test's setting.
        instance.set(null, null);
        server = new ReportServer();
        saveSetting(0);
    }

    @After
    public void tearDown() throws Exception {
        // Reports run one by one on the executor: once this no-op has run, the last report is done.
        TaskExecutor.getInstance().submit(() -> { }).get(10, TimeUnit.SECONDS);
        server.stop();
    }

    private void saveSetting(int checkMode) throws Exception {
        // Each *_key value names the intent extra the receiver reads; for example, id_key "id"
        // reads the extra holding {"uid":"u1"}.
        SettingManager.getInstance(context).saveSetting(new JSONObject()
                .put("setting_id", "s1").put("check_mode", checkMode).put("actions", new org.json.JSONArray().put(ACTION))
                .put("action_key", "action").put("id_key", "id").put("send_id_key", "send_id")
                .put("category_key", "category").put("params_key", "params").put("res_key", "res")
                .put("code_key", "code").put("report_url", server.url()).toString());
    }

    private void send(String action, String params, String res, int code) {
        // The explicit component sends the broadcast straight to ActionReceiver; whether the
        // action is listed is left for the receiver to decide.
        context.sendBroadcast(new Intent(action).setComponent(new ComponentName(context, ActionReceiver.class))
                .putExtra("id", "{\"uid\":\"u1\"}").putExtra("action", "{\"src\":\"shop\"}")
                .putExtra("category", "pay").putExtra("params", params).putExtra("res", res).putExtra("code", code));
        // Runs onReceive, which was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject nextReport() throws Exception {
        // Waits up to 10 s, because reports arrive from the executor thread.
        return new JSONObject(server.received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void listedActionWithInfoIsReported() throws Exception {
        send(ACTION, "{\"level\":3}", null, 0);
        JSONObject report = nextReport();
        // The category extra becomes key, the action extra becomes params, and data merges the id
        // extra, the params extra and setting_id.
        assertEquals("pay", report.getString("key"));
        assertEquals("shop", report.getJSONObject("params").getString("src"));
        JSONObject data = report.getJSONObject("data");
        assertEquals("u1", data.getString("uid"));
        assertEquals("3", data.getString("level"));
        assertEquals("s1", data.getString("setting_id"));
    }

    @Test
    public void detailIsReportedEncoded() throws Exception {
        send(ACTION, null, "done", 0);
        JSONObject data = nextReport().getJSONObject("data");
        // A non-empty res gives type 10001, the category as i_t, and the Base64 of res as i_al.
        assertEquals(10001, data.getInt("type"));
        assertEquals("pay", data.getString("i_t"));
        assertEquals(Base64.getEncoder().encodeToString("done".getBytes()), data.getString("i_al"));
    }

    /** What is dropped never reaches the server: the next report is the one sent after it. */
    @Test
    public void unlistedActionAndEmptyResultAreIgnoredExceptCodes18To20() throws Exception {
        send("test.OTHER", "{\"n\":1}", null, 0);
        send(ACTION, null, null, 0);
        send(ACTION, null, null, 19);
        JSONObject data = nextReport().getJSONObject("data");
        // The report seen comes from the code 19 send, whose data carries only the id extra's uid.
        assertEquals("u1", data.getString("uid"));
        assertEquals(1, data.length());
    }

    @Test
    public void debuggingEnvironmentStopsCheckModeZero() throws Exception {
        // ADB_ENABLED set to 1 drops the first send under check mode 0; after switching to check
        // mode 1, the second send is reported.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        send(ACTION, "{\"n\":1}", null, 0);
        saveSetting(1);
        send(ACTION, "{\"n\":2}", null, 0);
        assertEquals("2", nextReport().getJSONObject("data").getString("n"));
    }
}
