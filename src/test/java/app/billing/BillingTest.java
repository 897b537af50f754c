/*
 * Drives BillingManager end to end against the BillingClient class's purchase hooks and a local
 * StatServer. Purchases are seeded or paid with signatures from a test RSA key, and the effects
 * show up as granted SKUs, stat events posted to rest/v1/stat/collect, uploads to the orders path
 * and the staged-order preference. startServer runs once, so the server URL and both keys outlive
 * each test. setUp installs the public key as the licence key and waits for the SKU lists. reset
 * clears purchases and nulls the singletons by reflection, so each test rebuilds prefs,
 * repositories and the database. Billing work finishes on other threads, so checks poll with
 * await.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.await;
import static testsupport.Statics.setStatic;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.Observer;

import app.billing2.AugmentedSkuDetails;
import app.billing2.AugmentedSkuDetailsDao;
import app.config.BillingConfig;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ss.baselib.base.billingrepo.localdb.LocalBillingDb;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import config.ConfigStore;
import kotlin.jvm.functions.Function1;
import statserver.StatServer;

/** Billing as SuperSdk drives it: BillingManager against the Play Billing and stat server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String REMOVE_ADS = "com.iap.2248merge.removeads";
    static final String COINS = "com.iap.2248merge.coin.2000";
    /**
     * Path that receives the purchase report; tests count requests here to see that an order was
     * uploaded exactly once.
     */
    static final String ORDERS = "rest/v1/mobile_order_new/google";
    static StatServer server;
    static KeyPair key;
    /**
     * A second pair whose signatures must be rejected, since only key's public half is installed
     * as the licence key.
     */
    static KeyPair otherKey;

    /**
     * A copy-on-write list, so the listener can add from another thread while the test thread
     * reads it.
     */
    final List<String> granted = new CopyOnWriteArrayList<>();
    final OnResultListener listener = granted::add;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the resulting URL is published under
        // BaseRetrofit.URL_PROPERTY.
        server = new StatServer(0, StatServer.DEFAULT_DATA);
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // Both pairs are generated once per class and reused by every test.
        key = generator.generateKeyPair();
        otherKey = generator.generateKeyPair();
    }

    @Before
    public void setUp() throws Exception {
        // The app's licence key is the test key's public half.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString(BillingConfig.BASE_64_ENCODED_PUBLIC_KEY,
                        Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        // The sku lists come with the shot config from the server.
        await(() -> !SharedPreferencesDataManager.getInstance().getString("shot_no_consumable_skus", "").isEmpty());
    }

    @After
    public void reset() throws Exception {
        BillingClient.clearPurchases();
        ConfigStore.refresh();
        // Nulling each singleton makes the next test build fresh instances instead of inheriting
        // prefs, repositories or database state.
        setStatic(SharedPreferencesDataManager.class, "sInstance", null);
        setStatic(StatisticsManager.class, "sInstance", null);
        setStatic(PlayBillingRepository.class, "instance", null);
        setStatic(BillingRepository.class, "instance", null);
        setStatic(LocalBillingDb.class, "instance", null);
        StatisticsManager.canStat.set(true);
        // Restored because aFailedOrderUploadStaysStagedUntilTheNextConnect points the property at
        // a closed port.
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        server.received.clear();
    }

    /** Room refuses the main thread: run a database read on another. */
    static <T> T offMain(Callable<T> call) throws Exception {
        // Blocks until the call returns on a new single thread; an exception inside it surfaces
        // from get() wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    static Function1<String, String> signer(KeyPair pair) {
        // Maps a purchase JSON string to its Base64 SHA1withRSA signature under the pair's private
        // key.
        return json -> sign(pair.getPrivate(), json);
    }

    static String sign(PrivateKey privateKey, String data) {
        try {
            // Signs the default-charset bytes of data; any checked failure becomes an
            // AssertionError, so the lambda in signer needs no throws clause.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(data.getBytes());
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean statPosted(String event, String... info) {
        // True if any collect request has the event as its JSON event field and also contains
        // every info string in the same body, e.g. the event name plus a SKU.
        return server.receivedAt("rest/v1/stat/collect").stream().anyMatch(r -> r.body.contains("\"event\":\"" + event + "\"")
                && java.util.Arrays.stream(info).allMatch(r.body::contains));
    }

    static String staged() {
        // Staged orders are kept as a JSON array string; "[]" is both the default and the value
        // once every order has been uploaded.
        return SharedPreferencesDataManager.getInstance().getString("key_staging_order", "[]");
    }

    void connect() throws InterruptedException {
        BillingManager.INSTANCE.connect(listener);
        // Waits for the connect_finished stat, so the connection flow has reported completion
        // before the test goes on.
        await(() -> statPosted("connect_finished"));
    }

    @Test
    public void connectRestoresAnOwnedNonConsumable() throws Exception {
        BillingClient.addPurchase(BillingClient.ProductType.INAPP, REMOVE_ADS, signer(key));
        // Before connect the SKU is not marked purchased, so the later true comes from restoring
        // the signed owned purchase.
        assertFalse(BillingManager.INSTANCE.isPurchased(REMOVE_ADS));
        connect();
        await(() -> granted.contains(REMOVE_ADS));
        assertTrue(BillingManager.INSTANCE.isPurchased(REMOVE_ADS));
        // findPurchaseBySku reads Room, so it runs off the main thread; after the restore the SKU
        // is no longer purchasable in the local table.
        assertFalse(offMain(() -> PlayBillingRepository.Companion.getInstance().findPurchaseBySku(REMOVE_ADS)).getCanPurchase());
        await(() -> statPosted("acknowledge_result", REMOVE_ADS));
        // Acknowledged, the order is reported and no longer staged.
        await(() -> server.receivedAt(ORDERS).size() == 1 && staged().equals("[]"));
        assertTrue(server.receivedAt(ORDERS).get(0).body.contains(REMOVE_ADS));
    }

    @Test
    public void anUnownedNonConsumableIsReset() throws Exception {
        // Seeds a purchased flag with no matching purchase in the client; connect must clear it
        // and make the SKU purchasable again without granting it.
        SharedPreferencesDataManager.getInstance().putBoolean(REMOVE_ADS, true);
        connect();
        await(() -> !BillingManager.INSTANCE.isPurchased(REMOVE_ADS));
        assertTrue(offMain(() -> PlayBillingRepository.Companion.getInstance().findPurchaseBySku(REMOVE_ADS)).getCanPurchase());
        assertTrue(granted.isEmpty());
    }

    @Test
    public void buyingAConsumableConsumesGrantsAndReportsIt() throws Exception {
        connect();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Arms the next billing flow to complete as paid, signed with the licence key.
        BillingClient.payNextFlow(signer(key));
        BillingManager.INSTANCE.launchBillingFlow(COINS, activity);
        await(() -> granted.contains(COINS));
        await(() -> statPosted("purchases_success", COINS) && statPosted("consume_result", COINS));
        await(() -> server.receivedAt(ORDERS).size() == 1 && staged().equals("[]"));
        // The reported order carries an order id starting with GPA.TEST-, produced for the paid
        // flow.
        assertTrue(server.receivedAt(ORDERS).get(0).body.contains("GPA.TEST-"));
        assertEquals(List.of(COINS), granted);
        // The consumable is granted exactly once and, once consumed, is not left marked purchased.
        assertFalse(BillingManager.INSTANCE.isPurchased(COINS));
    }

    @Test
    public void aFlowWithoutPaymentOrWithABadSignatureGrantsNothing() throws Exception {
        connect();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No flow is armed, so this one ends in a purchases_updated stat whose body holds the
        // quoted 1 and no purchase.
        BillingManager.INSTANCE.launchBillingFlow(REMOVE_ADS, activity);
        await(() -> statPosted("purchases_updated", "\"1\""));
        // This flow is paid but signed with otherKey: purchases_success is still posted, yet the
        // purchase must not be granted or acknowledged.
        BillingClient.payNextFlow(signer(otherKey));
        BillingManager.INSTANCE.launchBillingFlow(REMOVE_ADS, activity);
        await(() -> statPosted("purchases_success", REMOVE_ADS));
        // Leaves time for any late grant and flushes main-thread tasks before asserting that
        // nothing happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted.isEmpty());
        assertFalse(BillingManager.INSTANCE.isPurchased(REMOVE_ADS));
        assertFalse(statPosted("acknowledge_result"));
    }

    @Test
    public void aFailedOrderUploadStaysStagedUntilTheNextConnect() throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"p\",\"productId\":\"" + COINS
                + "\",\"purchaseToken\":\"t\"}", "s");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        // The socket is closed right after its port is read, so nothing listens at this URL and
        // the order upload fails.
        System.setProperty(BaseRetrofit.URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();
        // Reports a completed purchase directly; its failed upload leaves the order in the staged
        // list.
        BillingRepository.getSharedInstance().onPurchaseCompleted(purchase);
        Thread.sleep(500);
        assertTrue(staged().contains("GPA.1"));

        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        // Dropping the repository makes connect build a new one, which uploads the staged order to
        // the restored server.
        setStatic(BillingRepository.class, "instance", null);
        connect();
        await(() -> staged().equals("[]"));
        assertTrue(server.receivedAt(ORDERS).get(0).body.contains("GPA.1"));
    }

    @Test
    public void theLocalSkuTableAnswersItsQueries() throws Exception {
        connect();
        assertTrue(PlayBillingRepository.Companion.getInstance().isSubscriptionSupported());
        AugmentedSkuDetailsDao dao = LocalBillingDb.Companion.getDatabase(RuntimeEnvironment.getApplication()).purchaseDao();
        offMain(() -> {
            // Inserts one inapp row and one subs row. getCachedPurchases returns only the inapp
            // one, priced $1, while findPurchaseBySku still finds the subs row.
            dao.upsertSkuDetails(new SkuDetails("{\"productId\":\"" + COINS + "\",\"type\":\"inapp\",\"price\":\"$1\"}"));
            return dao.upsertSkuDetails(new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"$2\"}"));
        });
        List<AugmentedSkuDetails> inApps = offMain(() -> PlayBillingRepository.Companion.getInstance().getCachedPurchases());
        assertEquals(1, inApps.size());
        assertEquals("$1", inApps.get(0).getPrice());
        assertNotNull(offMain(() -> PlayBillingRepository.Companion.getInstance().findPurchaseBySku("vip")));
        List<List<AugmentedSkuDetails>> subs = new CopyOnWriteArrayList<>();
        Observer<List<AugmentedSkuDetails>> observer = subs::add;
        // observeForever needs no lifecycle owner; the first emitted list holds the subs row vip.
        PlayBillingRepository.Companion.getInstance().getPurchasesLiveData().observeForever(observer);
        await(() -> !subs.isEmpty());
        assertEquals("vip", subs.get(0).get(0).getSku());
    }
}
