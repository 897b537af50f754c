// Stand-in for AppLovin MAX's revenue listener (plain).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
