/*
 * Keeps one process-wide connection to a Custom Tabs browser service for opening and prefetching
 * URLs. The constructor resolves a browser package and binds its service; onServiceConnected
 * stores and warms up the client, and onServiceDisconnected drops it. openUrl and mayLaunch share
 * one lazily created session, which is null while no client is connected.
 */
package app.offline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class CustomTabsHelper implements ConnectionListener {
    public static final String TAG = "v";
    public CustomTabsSession session;
    public CustomTabsClient client;
    public CustomTabsServiceConnection connection;
    public String customTabsPackage;
    /**
     * Result of warmup on the current client; while it is false, prefetchUrl only retries the
     * binding.
     */
    public boolean warmedUp;
    public List<Bundle> likelyBundles = null;
    public Uri pendingUrl;
    public static CustomTabsHelper instance;

    public CustomTabsHelper(Context context) {
        resolveAndBind(context);
    }

    public final void resolveAndBind(Context context) {
        customTabsPackage = CustomTabsUtils.findPackageName(context);
        bindService(context);
    }

    /**
     * Binds at most once per client: skipped when a client is already connected or no Custom Tabs
     * package was found.
     */
    public final void bindService(Context context) {
        if (client != null) {
            return;
        }
        if (TextUtils.isEmpty(customTabsPackage)) {
            return;
        }
        // A binding still waiting for the service, or left by a disconnect, is unbound first.
        if (connection != null) {
            context.getApplicationContext().unbindService(connection);
        }
        connection = new ServiceConnectionAdapter(this);
        boolean success = CustomTabsClient.bindCustomTabsService(
                context.getApplicationContext(), customTabsPackage, connection);
        // On a failed bind the adapter is dropped, so the next attempt won't try to unbind a
        // connection that was never bound.
        if (!success) {
            connection = null;
        }
    }

    public static CustomTabsHelper getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    public static void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = new CustomTabsHelper(context);
    }

    public void openUrl(Context context, String url) {
        try {
            CustomTabsSession session = getOrCreateSession();
            CustomTabsIntent intent = new CustomTabsIntent.Builder(session)
                    .build();
            // Starting an activity from a non-Activity context needs a new task, hence the flag.
            if (!(context instanceof Activity)) {
                intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            launchCustomTabsUrl(intent, context, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,
                    "Sorry, we couldn't find any browser app",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchCustomTabsUrl(CustomTabsIntent intent, Context context, Uri data) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if (data == null) {
            return;
        }
        intent.launchUrl(context, data);
    }

    public void prefetchUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Without a warmed-up client the URL is not kept: the prefetch is skipped and a rebind is
        // attempted. When the client exists but warmup failed, bindService returns at once, so
        // only the package lookup is repeated.
        if (client == null || !warmedUp) {
            resolveAndBind(context);
            return;
        }
        pendingUrl = Uri.parse(url.trim());
        mayLaunch();
    }

    /**
     * Drops the cached session while no client is connected; otherwise it creates the session
     * once, with a callback that logs navigation events, and reuses it.
     */
    public final CustomTabsSession getOrCreateSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new NavigationCallback());
            CustomTabsHelper.referenceSession(session);
        }
        return session;
    }

    public static void referenceSession(CustomTabsSession session) {
        // The reference is created but not kept anywhere.
        new WeakReference<>(session);
    }

    /**
     * Hints pendingUrl to the browser so it can start loading before the tab opens; returns
     * silently when no session exists.
     */
    public final void mayLaunch() {
        CustomTabsSession session = getOrCreateSession();
        if (client == null || session == null) {
            return;
        }
        session.mayLaunchUrl(pendingUrl, null, likelyBundles);
    }


    @Override
    public void onServiceConnected(CustomTabsClient customTabsClient) {
        this.client = customTabsClient;
        if (client != null) {
            // Its boolean result is what gates prefetchUrl.
            warmedUp = client.warmup(0L);
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Clearing the client lets the next bindService call rebind and makes getOrCreateSession
        // drop the old session.
        client = null;
    }

    /**
     * Logs each navigation event code under the helper's tag and does nothing else.
     */
    public static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(CustomTabsHelper.getTag(), "onNavigationEvent: Code = " + navigationEvent);
        }
    }
}
