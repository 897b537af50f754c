/*
 * A single-method interface, usable as a lambda.
 */
package com.ss.baselib.base.listener;

/** Told how a rate dialog ended: true when the player went on to rate the app. */
public interface RateDialogListener {
    void finish(boolean rated);
}
