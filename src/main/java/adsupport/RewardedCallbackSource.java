package adsupport;

/** The caller a rewarded wrapper's load callback is made for; the wrappers call nothing on it. */
public interface RewardedCallbackSource {
}
