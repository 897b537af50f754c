/*
 * Collects log lines in memory and turns them into keyed chunks for upload. appendLog joins lines
 * with newlines. Once the buffer passes 10240 chars, it becomes a pending entry and an upload is
 * started. markUploading moves a key from pending to archived, and readContent reads only archived
 * entries. After an upload, deleteFile drops the entry, while onUploadFailed moves it back to
 * pending so keys() lists it again.
 */
package app.offline;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class LogBuffer implements StatsManager.StatsFileStore {

    private static final long FLUSH_SIZE = 10240L;

    private StringBuffer buffer = new StringBuffer();

    private Hashtable<String, String> entries = new Hashtable<>();
    private Hashtable<String, String> archived = new Hashtable<>();

    public List<String> keys() {
        List<String> keys = new ArrayList<>();
        Enumeration<String> enumeration = entries.keys();
        while (enumeration.hasMoreElements()) {
            keys.add(enumeration.nextElement());
        }
        return keys;
    }

    @Override
    public boolean deleteFile(String key) {
        return archived.remove(key) != null;
    }

    @Override
    public boolean onUploadFailed(String key) {
        String value = archived.remove(key);
        if (value != null) {
            entries.put(key, value);
            return true;
        }
        return false;
    }

    public synchronized boolean appendLog(int priority, String content) {
        // The size check runs before appending, so the line that crosses the limit stays in the
        // buffer until a later call flushes it.
        if (buffer.length() > FLUSH_SIZE) {
            flushBuffer();
            StatsManager.startUpload();
        }
        appendLine(content);
        return true;
    }

    private void appendLine(String line) {
        if (buffer.length() > 0) {
            buffer.append("\n");
        }
        buffer.append(line);
    }

    @Override
    public boolean markUploading(String key) {
        String value = entries.remove(key);
        if (value != null) {
            archived.put(key, value);
            return true;
        }
        return false;
    }

    @Override
    public String readContent(String key) {
        return archived.get(key);
    }

    public boolean flushBuffer() {
        if (buffer.length() <= 0) {
            return false;
        }
        String content = buffer.toString();
        buffer.delete(0, buffer.length());

        // The key is the current millisecond time, a colon and the chunk length, for example a
        // 10245-char chunk gives a key ending in ":10245".
        String key = System.currentTimeMillis() + ":" + content.length();
        entries.put(key, content);
        return true;
    }

}
