/*
 * Picks replacement hosts from a map supplied through setHostMap. resolveHost maps the host part
 * of a full URL, while resolveEasylogHost reads the fixed key easylog. Both return null when no
 * map is set, when the publisher in SdkConfig prints as 0, or when the mapped value lacks a dot or
 * starts with one; callers then keep their own host. HostConfig holds one shared instance.
 */
package app.lorveno;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class CustomHostResolver {

    public Map<String, String> hostMap;

    public CustomHostResolver() {
    }


    public String resolveHost(String url) {
        if (hostMap == null) return null;

        // publisher is a JSON element. A JSON number 0 prints as 0 and matches, but a JSON string
        // "0" prints with its quotes and does not.
        if (SdkConfig.getInstance().publisher != null && "0".equals(SdkConfig.getInstance().publisher.toString())) {
            Log.e("AdFly", "invalid publisher, don't use custom host");
            return null;
        }

        String host = null;
        try {
            // An unparsable URL is caught and leaves host null, so the method returns null.
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (host == null) {
            return null;
        }

        String substitution = hostMap.get(host);
        if (substitution != null) {
            // For example, a.b is returned, while localhost and .a.b are rejected as substitutes.
            if (substitution.contains(".") && !substitution.startsWith(".")) {
                return substitution;
            }
        }
        return null;
    }


    public String resolveEasylogHost() {
        if (hostMap == null) return null;

        if (SdkConfig.getInstance().publisher != null && "0".equals(SdkConfig.getInstance().publisher.toString())) {
            Log.e("AdFly", "invalid publisher, don't use custom host");
            return null;
        }

        String easyLog = hostMap.get("easylog");
        if (easyLog != null) {
            if (easyLog.contains(".") && !easyLog.startsWith(".")) {
                return easyLog;
            }
        }
        return null;
    }


    public void setHostMap(Map<String, String> hostMap) {
        this.hostMap = hostMap;
    }

}
