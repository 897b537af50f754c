/*
 * Runs two attribution flows on shared static state. initTenjin starts the SDK only when the app
 * metadata has an API key, records initTime and starts fetchDeeplink, which keeps asking the SDK
 * until it returns a non-empty map or the attempt limit is reached, then stores that data and the
 * elapsed time. requestAttribution separately polls the statistics server every 5 seconds for
 * about 60 seconds and passes a parsed result to processAttribution. Both flows end in
 * uploadAttribution, which sends attributionData and attributionValue only while a stored flag
 * allows it.
 */
package app.attribution;

import android.text.TextUtils;

import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.tenjin.android.AttributionInfoCallback;
import com.tenjin.android.TenjinSDK;

import java.util.Map;

import attributionapi.AttributionApi;
import tenjin.TenjinAttribution;
import deviceinfo.AdvertisingIdProvider;
import jsonutil.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TenjinTracker {

    /**
     * Meta-data key holding the API key; when it is empty, initTenjin returns before any state is
     * set.
     */
    public static final String API_KEY_META_NAME = "TenjinApiKey";

    public static long initTime;
    public static long attributionValue;
    public static Map<String, String> attributionData;
    /**
     * The counter is incremented before this limit is checked, so with 5 the SDK is queried on
     * attempts 1 to 4, and the fifth call only logs the timeout stat.
     */
    public static int MAX_ATTRIBUTION_ATTEMPTS = 5;
    public static int attributionAttempts;
    public static TenjinSDK tenjinSdk;

    /**
     * A zero lastRequestTime means requestAttribution has not run yet; that first call sets
     * requestDeadline 60 seconds later.
     */
    public static long lastRequestTime;
    public static long requestDeadline;

    public static void initTenjin() {
        String apiKey = AppUtils.getAppMetaDataString(AppUtils.getAppContext(), API_KEY_META_NAME);
        if (TextUtils.isEmpty(apiKey))
            return;

        // initTime is the base for getElapsedTime, so attributionValue is the milliseconds from
        // SDK start to the first non-empty result.
        initTime = System.currentTimeMillis();
        tenjinSdk = TenjinSDK.getInstance(AppUtils.getAppContext(), apiKey);
        tenjinSdk.connect();
        StatisticsManager.getInstance().updateTenjinAnalyticsId(tenjinSdk.getAnalyticsInstallationId());
        StatisticsManager.setStatWithInfo("tenjin_init");

        fetchDeeplink(tenjinSdk);
    }

    public static void fetchDeeplink(final TenjinSDK sdk) {
        // The stored flag means a non-empty result came in on an earlier run, so fetching stops
        // for good.
        if (SharedPreferencesDataManager.getInstance().getBoolean(SharedPreferencesDataManager.IS_GET_TENJIN_CALLBACK, false))
            return;
        if (sdk == null)
            return;
        if (++attributionAttempts >= MAX_ATTRIBUTION_ATTEMPTS) {
            StatisticsManager.setStatWithInfo("tenjin_get_attribution_fail_timeout", String.valueOf(attributionAttempts));
            return;
        }

        sdk.getAttributionInfo(new AttributionInfoCallback() {
            @Override
            public void onSuccess(Map<String, String> deeplinkData) {
                LogUtil.d("tenjin", "getDeeplink succ:" + deeplinkData.size());

                // The retry goes back through fetchDeeplink, so the attempt limit still bounds the
                // loop: at most four queries, each 8 seconds after the previous empty result.
                if (deeplinkData.isEmpty()) {
                    // Nothing yet: try again after a delay
                    TaskManager.execThreadPoolTaskDelay(() -> startDeeplinkFetch(sdk), 8 * 1000L);
                    return;
                }

                // Set before the campaign check, so even when a campaign is already stored, this
                // data is not fetched again.
                SharedPreferencesDataManager.getInstance().putBoolean(SharedPreferencesDataManager.IS_GET_TENJIN_CALLBACK, true);
                String storedCampaign = SharedPreferencesDataManager.getInstance().getString(SharedPreferencesDataManager.SHOT_ADC, "");

                StatisticsManager.setStatWithInfo("tenjin_get_attribution_success",
                        null, String.valueOf(SharedPreferencesDataManager.getInstance().getAppOpenTime()),
                        String.valueOf(getAttributionAttempts()));

                // An already stored campaign takes precedence: the data is not saved and the
                // attribution fields keep their previous values.
                if (!TextUtils.isEmpty(storedCampaign))
                    return;

                AttributionStore.INSTANCE.saveDeeplinkData(deeplinkData);
                setAttributionValue(getElapsedFromInit());
                setAttributionData(deeplinkData);

                // Reported on the task pool after 100 ms rather than inside the SDK callback.
                TaskManager.execThreadPoolTaskDelay(() -> reportDeeplinkSuccess(deeplinkData), 100);
            }
        });
    }

    public static void startDeeplinkFetch(TenjinSDK sdk) {
        fetchDeeplink(sdk);
    }

    public static int getAttributionAttempts() {
        return attributionAttempts;
    }

    /**
     * Returns its argument so the value can be stored and used in one expression.
     */
    public static long setAttributionValue(long attributionValue) {
        TenjinTracker.attributionValue = attributionValue;
        return attributionValue;
    }

    public static long getElapsedFromInit() {
        return getElapsedTime();
    }

    public static long getElapsedTime() {
        return System.currentTimeMillis() - initTime;
    }

    public static Map setAttributionData(Map attributionData) {
        TenjinTracker.attributionData = attributionData;
        return attributionData;
    }

    public static void reportDeeplinkSuccess(Map data) {
        StatisticsManager.setStatWithInfo("tenjin_get_deeplink_success", "  data:" + JsonUtils.toJson(data));
    }

    /**
     * Synchronized so that checking and clearing KEY_IS_UPLOAD_ATTRIBUTION happen as one step,
     * since the server response path and the deadline path both call this. The flag defaults to
     * true and is set false before sending, so once it is false, later calls return without
     * sending; nothing is sent until AttributionStore judges attributionData ready.
     */
    public static synchronized void uploadAttribution() {
        if (!AttributionStore.INSTANCE.isReadyToUpload(attributionData)
                || !SharedPreferencesDataManager.getInstance().getBoolean(SharedPreferencesDataManager.KEY_IS_UPLOAD_ATTRIBUTION, true))
            return;

        SharedPreferencesDataManager.getInstance().putBoolean(SharedPreferencesDataManager.KEY_IS_UPLOAD_ATTRIBUTION, false);
        StatisticsManager.setStatWithInfo("attribution_collection", "tenjin", null,
                JsonUtils.toJson(attributionData), attributionValue + "", null);
    }

    public static void handleAttribution(TenjinAttribution tenjinAttribution) {
        processAttribution(tenjinAttribution);
    }

    public static void processAttribution(TenjinAttribution tenjinAttribution) {
        // A null parse result counts as a failed request and is retried in 5 seconds.
        if (tenjinAttribution == null) {
            scheduleAttributionRetry();
            return;
        }

        LogUtil.e("tenjin", tenjinAttribution.toString());
        AttributionStore.INSTANCE.saveServerAttribution(tenjinAttribution);
        uploadAttribution();
    }

    public static void requestAttribution(){
        // Polling stops once the server campaign flag is stored.
        if(SharedPreferencesDataManager.getInstance().getBoolean(SharedPreferencesDataManager.IS_GET_SERVER_CAMPAIGN,false)){
            return;
        }
        if(lastRequestTime==0L){
            lastRequestTime = System.currentTimeMillis();
            requestDeadline = lastRequestTime + 60000L;
        }
        lastRequestTime = System.currentTimeMillis();
        // Past the deadline the server is no longer asked, and uploadAttribution sends whatever is
        // ready. Retries start at least 5 seconds apart from a first call at t=0 with a deadline
        // of 60000 ms, so there are at most twelve requests.
        if(lastRequestTime >= requestDeadline){
            uploadAttribution();
            return;
        }
        AttributionApi api = BaseRetrofit.getStatisticsRetrofit().create(AttributionApi.class);
        String fbId = SharedPreferencesDataManager.getInstance().getString(SharedPreferencesDataManager.SHOT_GAID,"");
        Call<ResponseDTO> call = api.getAttribution(AdvertisingIdProvider.getAdvertisingId(),fbId);
        call.enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                LogUtil.e("attribution_collection","fail");
                scheduleAttributionRetry();
            }

            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                // A non-200 status, a transport failure and a non-success body all retry through
                // the same 5-second path.
                if (response.code()!=200){
                    LogUtil.e("tenjin","onResponse fail");
                    scheduleAttributionRetry();
                    return;
                }
                LogUtil.e("tenjin","onResponse success");
                ResponseDTO dto = response.body();
                // A 200 response with no body ends the chain: no retry and no upload.
                if (dto==null){
                    return;
                }
                if(dto.isSuccess()){
                    LogUtil.e("tenjin","onResponse phare success :20000");
                    LogUtil.e("tenjin",dto.getContent());
                    String configStr = dto.getContent();
                    TenjinAttribution attribution = ResponseUtil.getTenjinConfig(configStr);
                    handleAttribution(attribution);
                }else {
                    scheduleAttributionRetry();
                    LogUtil.e("tenjin","onResponse phare failure:"+dto.getCode());
                    return;
                }
            }
        });
    }

    /**
     * Each retry re-enters requestAttribution, which checks the campaign flag and the deadline
     * again before asking.
     */
    public static void scheduleAttributionRetry() {
        TaskManager.execThreadPoolTaskDelay(new Runnable() {
            @Override
            public void run() {
                requestAttribution();
            }
        }, 5 * 1000L);
    }
}
