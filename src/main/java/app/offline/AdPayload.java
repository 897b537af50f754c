/*
 * Plain data holder pairing a RetryConfig with a list of ExpiryList items, read through getters.
 */
package app.offline;

import java.util.List;

public class AdPayload {
    public RetryConfig adInfo;
    public List<ExpiryList> items;

    public RetryConfig getAdInfo() {
        return adInfo;
    }

    public List<ExpiryList> getItems() {
        return items;
    }
}
