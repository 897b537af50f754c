/*
 * A callback that receives a single int value.
 */
package app.offline;

public interface IntCallback {
    void onValue(int value);
}
