/*
 * Holds a keyed list of strings with an expiry in epoch seconds. An expireTime of zero or below
 * never expires, and containsItem uses TextUtils.equals, so a null item matches null.
 */
package app.offline;

import android.text.TextUtils;

public class ExpiryList {

    public int expireTime;
    public String[] items;
    public String key;

    public String getKey() {
        return key;
    }

    public boolean isExpired() {
        if (expireTime <= 0) {
            return false;
        }
        long currSec = System.currentTimeMillis() / 1000;
        return currSec >= expireTime;
    }

    public boolean containsItem(String value) {
        if (items == null) {
            return false;
        }
        for (String item : items) {
            if (TextUtils.equals(item, value)) {
                return true;
            }
        }
        return false;
    }

}
