// Stand-in for Google Mobile Ads' QueryInfo (plain): the bidding signals sent to an ad server.
package com.google.android.gms.ads.query;

public class QueryInfo {
    private final String query;

    public QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
