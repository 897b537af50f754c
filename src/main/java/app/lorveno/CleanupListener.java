/*
 * A single callback with no arguments and no return value.
 */
package app.lorveno;

/**
 * Woken when the SDK has finished its start (init answered).
 */
public interface CleanupListener {
    void onCleanup();
}
