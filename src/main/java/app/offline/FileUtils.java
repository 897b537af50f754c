/*
 * File helpers that check a path before opening it, create missing parent directories for writes,
 * and read or write whole files as text or bytes. The text write overloads all funnel into the
 * String/Charset writeString, and the byte writes into writeBytes, so both open through
 * openOutputStream with its existence, directory and permission checks. Reads go through
 * openInputStream in the same way. Directory sizes come from sizeOf and calculateDirectorySize
 * calling each other recursively.
 */
package app.offline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

public class FileUtils {

    /**
     * Throws IOException for an existing directory or an unwritable file before FileOutputStream
     * is reached. mkdirs returns false when the parent already exists, so the isDirectory test
     * keeps that case from being treated as an error.
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }

            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }

        return new FileOutputStream(file, append);
    }

    public static String readFileToString(File file, String encoding) throws IOException {
        return readFileToString(file, Charsets.toCharset(encoding));
    }

    /**
     * A null charset means the platform default. The stream is closed by try-with-resources even
     * when decoding fails.
     */
    public static String readFileToString(File file, Charset encoding) throws IOException {
        try (InputStream in = openInputStream(file)) {
            return IOUtils.toString(in, charsetOrDefault(encoding));
        }
    }

    public static Charset charsetOrDefault(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }

    public static void checkDirectory(File directory) {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
    }

    public static void writeString(File file, CharSequence data, String encoding) throws IOException {
        writeString(file, data, encoding, false);
    }

    public static void writeString(File file, CharSequence data, String encoding, boolean append)
            throws IOException {
        writeString(file, data, Charsets.toCharset(encoding), append);
    }

    /**
     * Converts the sequence once so that every text write ends in the String/Charset overload
     * below.
     */
    public static void writeString(File file, CharSequence data, Charset encoding, boolean append)
            throws IOException {
        String str = data == null ? null : data.toString();
        writeString(file, str, encoding, append);
    }

    public static void writeString(File file, String data, String encoding, boolean append)
            throws IOException {
        writeString(file, data, Charsets.toCharset(encoding), append);
    }

    /**
     * Opening with append false truncates the file before anything is written. The explicit close
     * lets a failing flush surface as IOException. closeQuietly in finally covers the error path,
     * including out still being null when opening threw.
     */
    public static void writeString(File file, String data, Charset encoding, boolean append)
            throws IOException {
        FileOutputStream out = null;
        try {
            out = openOutputStream(file, append);
            IOUtils.write(data, out, encoding);
            out.close();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static void writeByteArray(File file, byte[] data) throws IOException {
        writeByteArray(file, data, false);
    }

    public static void writeBytes(File file, byte[] data, int offset, int length, boolean append)
            throws IOException {
        FileOutputStream out = null;
        try {
            out = openOutputStream(file, append);
            out.write(data, offset, length);
            out.close();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * data must not be null, because its length is read to write the whole array.
     */
    public static void writeByteArray(File file, byte[] data, boolean append) throws IOException {
        writeBytes(file, data, 0, data.length, append);
    }

    /**
     * A missing file raises FileNotFoundException, a subclass of IOException, so callers can tell
     * it apart from a directory or an unreadable file.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }

            if (file.canRead() == false) {
                throw new IOException("File '" + file + "' cannot be read");
            }
        } else {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }

        return new FileInputStream(file);
    }

    /**
     * For a plain file this is File.length, which is 0 for a missing path.
     */
    public static long sizeOf(File file) {
        if (file.isDirectory()) {
            return calculateDirectorySize(file);
        } else {
            return file.length();
        }
    }

    /**
     * Unlike sizeOf, this rejects a missing path or a plain file with IllegalArgumentException
     * through checkDirectory.
     */
    public static long sizeOfDirectory(File directory) {
        checkDirectory(directory);
        return calculateDirectorySize(directory);
    }

    /**
     * listFiles returns null for an I/O error or a non-directory, and that counts as size 0. The
     * loop stops as soon as the running total turns negative from long overflow, and that negative
     * value is returned.
     */
    public static long calculateDirectorySize(File directory) {
        long size = 0;

        File[] subFiles = directory.listFiles();
        if (subFiles == null) {
            return 0;
        }

        for (File file : subFiles) {
            size += sizeOf(file);
            if (size < 0) {
                break;
            }
        }

        return size;
    }
}
