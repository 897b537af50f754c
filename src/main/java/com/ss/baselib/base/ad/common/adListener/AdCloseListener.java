/*
 * A one-method interface, so callers can pass a lambda.
 */
package com.ss.baselib.base.ad.common.adListener;

/** Told when an interstitial ends: true after a normal close, false when none was shown. */
public interface AdCloseListener {
    void adClose(boolean isSuccessShow);
}
