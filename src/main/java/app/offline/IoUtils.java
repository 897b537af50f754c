/*
 * Thin static helpers that turn a byte array or a whole input stream into a string or a byte
 * array. The stream versions delegate to Commons IO and read to the end of the stream.
 */
package app.offline;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole streams and byte arrays into strings and bytes.
 */
public class IoUtils {

    /**
     * An unknown charset name makes new String throw UnsupportedEncodingException, which is an
     * IOException.
     */
    public static String readString(byte[] data, String charset) throws IOException {
        return new String(data, charset);
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return IOUtils.toString(in, charset);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        return IOUtils.toByteArray(in);
    }
}
