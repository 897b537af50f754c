/*
 * Parses a JSON string into a name and an Android Bundle filled with the entries of an optional
 * nested bundle object.
 */
package jsonmodel;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedBundleData {
    public String name;
    public Bundle bundle;

    public static NamedBundleData parse(String data) {
        NamedBundleData namedBundleData = new NamedBundleData();
        try {
            JSONObject json = new JSONObject(data);
            // The name is required; if it is missing, the exception skips the rest and bundle
            // stays null.
            namedBundleData.name = json.getString("name");
            // The bundle is created before the bundle key is checked, so a parsed object with a
            // name always has a bundle, which may be empty.
            namedBundleData.bundle = new Bundle();
            if (json.has("bundle")) {
                JSONObject bundleJson = json.getJSONObject("bundle");
                Iterator<String> keys = bundleJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString coerces numbers and booleans to text, so each entry is stored as a
                    // String.
                    String value = bundleJson.getString(key);
                    namedBundleData.bundle.putString(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return namedBundleData;
    }
}
