/*
 * A two-getter contract: an integer code and its message text.
 */
package app.lorveno;

/**
 * Why an ad load failed: a code and its message.
 */
public interface AdFailure {
    int getCode();

    String getMessage();
}
