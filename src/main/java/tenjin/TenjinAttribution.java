package tenjin;

import com.google.gson.Gson;

/**
 * Install attribution the stat/config server answers for this device (Gson bean). Its fields use
 * the keys of Tenjin's attribution info, so AttributionStore keeps both the same way.
 */
public class TenjinAttribution {
    public String ad_network;
    public String campaign_id;
    public String campaign_name;
    public String ad_set_id;
    public String site_id;
    public String creative_id;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
