/*
 * Exposes only the unit id; every AdListener callback receives one.
 */
package app.lorveno;

/**
 * An ad placement as its listener sees it.
 */
public interface BaseAd {
    String getUnitId();
}
