/*
 * A common cancel handle for work that can be stopped.
 */
package app.offline;

public interface Cancelable {
    void cancel();
}
