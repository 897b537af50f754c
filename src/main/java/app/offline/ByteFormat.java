/*
 * Turns a byte count into text with 1024-based units, e.g. 1536 gives exp 1, prefix K, "1.5 KB".
 */
package app.offline;

public class ByteFormat {

    public static String formatSize(long bytes) {
	final int kb = 1024;
	if (bytes < kb) {
	    return bytes + " B";
	}
	double value = bytes;
	int exp = (int) (Math.log(value) / Math.log(kb));
	char pre = "KMGTPE".charAt(exp - 1);
	return String.format("%.1f %sB", value / Math.pow(kb, exp), pre);
    }
}
