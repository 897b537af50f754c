/*
 * Callbacks ForegroundTracker fires when the first activity starts and when the last one stops.
 */
package app.lorveno;

public interface ForegroundListener {
    void onForeground();
    void onBackground();
}
