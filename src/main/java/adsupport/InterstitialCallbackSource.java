package adsupport;

/** The caller an interstitial wrapper's load callback is made for; the wrappers call nothing on it. */
public interface InterstitialCallbackSource {
}
