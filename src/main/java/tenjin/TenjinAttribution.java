package tenjin;

import com.google.gson.Gson;

/** Install attribution the stat/config server answers for this device (Gson bean). */
public class TenjinAttribution {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
