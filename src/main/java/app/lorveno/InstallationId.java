/*
 * Keeps one random UUID per install in the file INSTALLATION_UUID in the app's files directory.
 * The first call writes a new UUID and later calls read the file back; if either step throws, null
 * is returned. Because the method is synchronized, two callers cannot both create the file.
 */
package app.lorveno;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Helper class to manage a unique UUID for the installation.
 *
 */
public class InstallationId {
    synchronized public static String getOrCreateId(Context context) {
        File installation = new File(context.getFilesDir(), "INSTALLATION_UUID");
        try {
            if (!installation.exists()) {
                String uuid = UUID.randomUUID().toString();
                writeId(installation, uuid);
                return uuid;
            } else {
                return readId(installation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readId(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes;
        try {
            // The whole file is the id; a UUID string is 36 characters long.
            bytes = new byte[(int) f.length()];
            f.readFully(bytes);
        } finally {
            f.close();
        }
        // Decoded with the platform default charset, the same one getBytes() uses in writeId.
        return new String(bytes);
    }

    public static void writeId(File file, String id) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(id.getBytes());
        } catch (IOException e) {
            // An empty or partial file would be read back later as the id.
            out.close();
            file.delete();
            throw e;
        }
        out.close();
    }
}
