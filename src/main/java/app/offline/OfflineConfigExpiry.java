/*
 * Decides whether a saved page config is too old to serve. A missing config or html asset always
 * counts as expired.
 */
package app.offline;

/**
 * How long a saved page stays usable offline after it was last fetched or revalidated (the html's
 * update time), whatever its own cache headers say.
 */
public class OfflineConfigExpiry {

    /**
     * Thirty minutes, or 1,800,000 ms. Because this is a mutable static, changing it affects every
     * later check.
     */
    public static long maxAgeMillis = 30 * 60 * 1000L;

    public static boolean isExpired(OfflineConfig config) {
        if (config == null || config.getHtml() == null) {
            return true;
        }
        return System.currentTimeMillis() - config.getHtml().getUpdateTime() > maxAgeMillis;
    }
}
