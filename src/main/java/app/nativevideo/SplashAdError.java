/*
 * Defines the splash ad error codes from 5000 to 5011, plus shared error instances for the fixed
 * cases, on top of BaseAdError's code and message.
 */
package app.nativevideo;

import app.lorveno.AdError;
import app.adloader.BaseAdError;

public class SplashAdError extends BaseAdError {
    /**
     * SplashAdFetcher passes server codes above zero through unchanged, so an error's code is not
     * always one of these constants.
     */
    public static final int ERROR_UNKNOWN = 5000;
    /**
     * 拉取广告超时
     */
    public static final int ERROR_TIMEOUT_CODE = 5001;
    /**
     * 广告已失效
     */
    public static final int ERROR_INVALID_CODE = 5002;

    /**
     * 广告服务器没有填充广告情况
     */
    public static final int ERROR_NO_FILL_CODE = 5003;

    /**
     * 广告拉取出错
     */
    public static final int ERROR_REQUEST_CODE = 5005;

    /**
     * No shared instance below uses this code.
     */
    public static final int ERROR_SERVER_CODE = 5006;
    /**
     * 广告正在展示
     */
    public static final int ERROR_SHOWING_CODE = 5009;

    /**
     * sdk没有初始化完成
     */
    public static final int ERROR_NOT_INITIALIZED_CODE = 5010;
    /**
     * 错误的广告ID
     */
    public static final int ERROR_INVALID_UNIT_CODE = 5011;

    /**
     * 广告超时了
     */
    public static final SplashAdError TIMEOUT = new SplashAdError(ERROR_TIMEOUT_CODE, "Ad timeout");

    /**
     * 广告已失效
     */
    public static final SplashAdError INVALID = new SplashAdError(ERROR_INVALID_CODE, "Ad invalid");


    /**
     * 没有广告数据
     */
    public static final SplashAdError NO_FILL = new SplashAdError(ERROR_NO_FILL_CODE, "Not fill");

    /**
     * sdk没有初始化完成
     */
    public static final SplashAdError NOT_INITIALIZED = new SplashAdError(ERROR_NOT_INITIALIZED_CODE, "sdk is not initialize finished");

    /**
     * 传入错误的广告ID
     */
    public static final SplashAdError INVALID_UNIT_ID = new SplashAdError(ERROR_INVALID_UNIT_CODE, "Invalid UnitId");

    /**
     * 其它错误
     * @param code 错误码
     * @param message 错误信息
     */
    public SplashAdError(int code, String message) {
        super(code, message);
    }

    /**
     * Wraps an error from another layer by copying only its code and message. SplashAdImpl uses
     * this for errors that arrive through LoadCallback and ShowCallback.
     */
    public SplashAdError(AdError base) {
        super(base.getCode(), base.getMessage());
    }
}
