package app.offline;

/**
 * Monitor for ExecutorHolder's lazy pool creation.
 */
public final class ExecutorLock {
}
