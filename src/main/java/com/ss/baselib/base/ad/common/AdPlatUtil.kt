/*
 * Starts exactly one ad SDK, AppLovin or TopOn, picked by AdManager.isSelectMax, and records the
 * choice and init state in shared flags for other code to read.
 */
package com.ss.baselib.base.ad.common

import android.app.Activity
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.netConfig.AdManager
import com.ss.baselib.base.netConfig.ShotConfigManager
import com.ss.baselib.base.util.LogUtil

object  AdPlatUtil {

    @JvmStatic var isADSDKInit = false
    @JvmStatic var isAdUpload:Boolean = false
    @JvmStatic var selectMax:Boolean = false

    fun initAllSdk(activity: Activity) {

        selectMax = AdManager.isSelectMax()

        LogUtil.d("adPlatform", "seleMax:$selectMax")

        if (selectMax) {
            ApplovinAdUtil.initSdk(activity)
        } else {
            TopOnAdUtil.initTopOnSdk(activity)
        }

        isADSDKInit = true

        // True only when the remote value equals ON ignoring case, such as on or On; a null or any
        // other value gives false.
        isAdUpload =  "ON".equals(ShotConfigManager.getInstance().getKeyConfiguredValue("ad_upload_switch"),ignoreCase = true)
    }

}
