/*
 * Builds the SDK init request and sends it through HttpClient with appSecret. The request carries
 * the app key, a 6-character random nonce, a millisecond timestamp, gaid as both deviceId and
 * advertiserId, the OS release and the default language. The JSON reply is parsed into
 * InitResponse for the callback.
 */
package app.offline;

import android.os.Build;

import java.util.Locale;

public class SdkInitializer {

	public static InitCall initSdk(String appKey, String appSecret, String gaid, ApiCallback<InitResponse> callback) {

		String url = "https://api.sdkhost.example/api/ig/sdk/init";
		RequestBuilder request = new RequestBuilder(url);
		request.add("appKey", appKey);
		request.add("nonce", NetworkUtils.randomString(6));
		request.add("timestamp", System.currentTimeMillis());
		request.add("deviceId", gaid);
		request.add("sdkVersion", "2.1");
		request.add("advertiserId", gaid);
		String os = "android_" + Build.VERSION.RELEASE;
		request.add("os", os);
		String language = Locale.getDefault().getLanguage();
		request.add("language", language);

		return HttpClient.sendRequest(request.getUrl(), request.getParams(),
				appSecret, new JsonResponseParser<InitResponse>(InitResponse.class), callback);

	}

}
