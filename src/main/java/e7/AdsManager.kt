package e7

import android.util.Log

/**
 * The app's ad manager, created once the ad SDKs have been started (SuperSdk.onCreate).
 */
class AdsManager private constructor() {
    init {
        Log.d("AdsManager", "ads manager created")
    }

    companion object {
        val INSTANCE: AdsManager by lazy { AdsManager() }
    }
}
