/*
 * A handle that lets the loader stop a fetch nobody waits for.
 */
package app.adloader;

/**
 * A running fetch that the loader can cancel.
 */
public interface FetchTask {
    void cancel();
}
