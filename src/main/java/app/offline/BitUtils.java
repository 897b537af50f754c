/*
 * Checks bit masks on long values: low byte all ones, or all mask bits set.
 */
package app.offline;

public final class BitUtils {

    public static boolean isLowByteFull(long value) {
        return (value & 0xff) == 0xFF;
    }

    public static boolean hasFlags(long value, long mask) {
        return (value & mask) == mask;
    }

}
