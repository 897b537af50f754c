/*
 * A one-method interface, so callers can pass a lambda taking both values.
 */
package com.ss.baselib.base.ad.common.adListener;

/** Told when a rewarded ad ends: true and the reward count after a close, false and 0 when none was shown. */
public interface RewardAdCloseListener {
    void adClose(boolean isSuccessReward, int rewardAmount);
}
