/*
 * A one-method source of the QueryInfo bidding signals that a request is built from.
 */
package adinfo;

import com.google.android.gms.ads.query.QueryInfo;

/** Gives the bidding signals that an ad request is built from. */
public interface AdInfoProvider {
    QueryInfo getQueryInfo();
}
