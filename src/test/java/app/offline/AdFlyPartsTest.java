/*
 * Exercises small SDK helpers under Robolectric, reading most of their effects from the shadow
 * application's started intents and files. It covers how links open by type, ids that persist
 * across calls, host substitution from a host map, and URL, file, size, device and countdown
 * utilities. setUp clears the static state these helpers share, namely the custom tabs helper, the
 * host map, the publisher config and the cached uid, so each test starts from defaults.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adfly.sdk.core.activity.WebViewActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lorveno.HostConfig;
import app.lorveno.InstallationId;
import app.lorveno.LinkOpener;
import app.lorveno.SdkConfig;
import app.lorveno.UserIdStore;

@RunWith(RobolectricTestRunner.class)
public class AdFlyPartsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CustomTabsHelper.instance = null;
        HostConfig.resolver.hostMap = null;
        SdkConfig.getInstance().publisher = null;
        UserIdStore.cachedUid = "";
    }

    private Intent next() {
        // Each call consumes one started intent, so the checks must follow the order in which
        // links were opened.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void linksOpenByTypeInTheirTarget() {
        String url = "https://landing.adfly.global/page";
        // Type 1 opens the in-app web view with the URL as its url extra.
        assertTrue(LinkOpener.openByType(app, url, null, 1));
        Intent webView = next();
        assertEquals(WebViewActivity.class.getName(), webView.getComponent().getClassName());
        assertEquals(url, webView.getStringExtra("url"));

        // Type 2 with a market link targets the store package, carrying the market link as data
        // instead of the web URL.
        assertTrue(LinkOpener.openByType(app, url, "market://details?id=app.x", 2));
        Intent store = next();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=app.x", store.getDataString());

        // Type 0 opens a custom tab, recognised by its session extra.
        assertTrue(LinkOpener.openByType(app, url, null, 0));
        Intent customTab = next();
        assertEquals(url, customTab.getDataString());
        assertTrue(customTab.hasExtra("android.support.customtabs.extra.SESSION"));

        assertTrue(LinkOpener.openUrl(app, "myapp://open", true));
        assertEquals(Intent.ACTION_VIEW, next().getAction());

        // With both flags true the intent carries offline_html set.
        LinkOpener.openWebView(app, url, true, true);
        assertTrue(next().getBooleanExtra("offline_html", false));
    }

    @Test
    public void idsPersistAndHostsAreSubstitutedWhenAMapIsSet() {
        String id = InstallationId.getOrCreateId(app);
        assertEquals(36, id.length());
        // A second call returns the same 36-character id, so it is stored rather than generated
        // again.
        assertEquals(id, InstallationId.getOrCreateId(app));
        UserIdStore.saveUid(app, "user-1");
        // Emptying the in-memory copy forces getUid to read back what saveUid persisted.
        UserIdStore.cachedUid = "";
        assertEquals("user-1", UserIdStore.getUid(app));

        String api = "https://api.adfly.global/api/ig/sdk/query";
        // With no host map set, no substitute host is returned.
        assertNull(HostConfig.getInstance().resolveHostUrl(api));
        Map<String, String> hosts = new HashMap<>();
        hosts.put("api.adfly.global", "api2.adfly.global");
        // The easylog key gives the log host separately from the API host entries.
        hosts.put("easylog", "log2.adfly.global");
        HostConfig.getInstance().getResolver().setHostMap(hosts);
        assertEquals("api2.adfly.global", HostConfig.getInstance().resolveHostUrl(api));
        assertEquals("log2.adfly.global", HostConfig.getInstance().getResolver().resolveEasylogHost());
        SdkConfig.getInstance().publisher = new JsonPrimitive(0);
        // Once a publisher value is set, substitution stops and the lookup returns null again.
        assertNull(HostConfig.getInstance().resolveHostUrl(api));
    }

    @Test
    public void utilitiesAnswerTheirCalls() throws Exception {
        assertTrue(NetworkUtils.randomString(6).matches("[a-zA-Z0-9]{6}"));
        assertEquals("2G/4G", NetworkUtils.getNetworkName(app));  // Robolectric: an active mobile network, not UMTS

        assertEquals(".example.com", UrlUtils.getRootDomainFromUrl("https://a.b.example.com/x"));
        // Port 443 is the https default, so the two URLs count as the same.
        assertTrue(UrlUtils.isSameUrl("https://a.com/x?y=1", "https://a.com:443/x?y=1"));
        assertEquals("https://a.com", UrlUtils.getOrigin("https://a.com/x/y"));
        assertEquals("https://a.com/x", UrlUtils.stripQuery("https://a.com/x?y=1"));

        File file = new File(app.getFilesDir(), "dir/a.txt");
        FileUtils.writeString(file, "héllo", "UTF-8");
        assertEquals("héllo", FileUtils.readFileToString(file, "UTF-8"));
        // é takes two bytes in UTF-8, so the five-character text fills 6 bytes, the directory's
        // only file.
        assertEquals(6, FileUtils.sizeOfDirectory(file.getParentFile()));
        // 1536 / 1024 = 1.5, shown with one decimal and the KB unit.
        assertEquals("1.5 KB", ByteFormat.formatSize(1536));

        UserAgentUtils.loadUserAgent(app);
        File uaFile = new File(app.getFilesDir(), "adfly.useragent");
        for (int i = 0; i < 500 && uaFile.length() == 0; i++) Thread.sleep(10);  // written after it is created
        assertEquals(UserAgentUtils.getUserAgent(), UserAgentUtils.readUserAgentFile(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test activity shows no navigation bar.
        assertFalse(NavigationBarDetector.hasNavigationBar(activity));
        int[] size = DisplayUtils.getScreenSize(app);
        assertTrue(size[0] > 0 && size[1] > 0);
        // Neither vendor ROM check matches under Robolectric.
        assertFalse(RomDetector.isXiaomi() || RomDetector.isFlyme());

        List<Integer> ticks = new ArrayList<>();
        boolean[] finished = {false};
        // A 3-second countdown must report elapsed seconds 1, 2 and 3, then finish.
        SecondsCountdown countdown = new SecondsCountdown(3, new SecondsCountdown.Listener() {
            public void onTick(int elapsed) { ticks.add(elapsed); }
            public void onFinish() { finished[0] = true; }
        });
        countdown.start();
        // Four simulated seconds are more than the three needed, so every tick and the finish have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(finished[0]);
        assertEquals(List.of(1, 2, 3), ticks);
    }
}
