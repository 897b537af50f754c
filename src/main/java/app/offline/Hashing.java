/*
 * Gives the hex MD5 digest used for cache file names and request signatures.
 */
package app.offline;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Hashing {
    /**
     * Lowercase hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The positive BigInteger drops leading zero bytes and %032x pads them back, e.g. a
            // digest that starts with 0x0a prints as "0a..." and not "a...".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Null text also ends up here, because its NullPointerException is caught and rethrown
            // wrapped.
            throw new IllegalStateException(e);
        }
    }
}
