/*
 * AdListener passes this to its load-failure and show-error callbacks.
 */
package app.lorveno;

/**
 * An SDK error: a code and a message.
 */
public interface AdError {
    int getCode();

    String getMessage();
}
