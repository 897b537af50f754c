/*
 * Fixed AdIdentity whose id is the wid given at construction, returned unchanged by getId.
 */
package ads.rewardvideo;

import lorveno.AdIdentity;

public class StaticIdentity implements AdIdentity {
    public final String id;

    public StaticIdentity(String wid) {
        id = wid;
    }

    @Override
    public String getId() {
        return id;
    }
}
