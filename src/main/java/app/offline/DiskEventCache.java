/*
 * Keeps analytics log lines in a directory for the stats uploader. Lines are appended to the
 * process's current file, and listLogFiles rotates that file and hands back the closed ones. The
 * uploader marks a file while sending it, then deletes it on success or unmarks it on failure so
 * that it is listed again. The uploading set lives in memory only, so after a restart every closed
 * file is listed again. Every method except readContent is synchronized on the instance.
 */
package app.offline;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stats lines on disk: appended to "<prefix>current.log" in dirPath; listLogFiles closes that file
 * as "<prefix><millis>.log" and lists the closed files not being uploaded. Another process than
 * the main one writes under its own prefix.
 */
public class DiskEventCache implements StatsManager.StatsFileStore {
    public final String dirPath;
    public final String prefix;
    public final Set<String> uploading = new HashSet<>();

    public DiskEventCache(boolean isMainProcess, String processName, String dirPath) {
        this.dirPath = dirPath;
        // Every character that is not a word character or a dot becomes an underscore, e.g.
        // process name "app:push" gives prefix "app_push-"; a null name gives "null-".
        this.prefix = isMainProcess ? "" : String.valueOf(processName).replaceAll("[^\\w.]", "_") + "-";
    }

    /**
     * priority is not used; a null dirPath or an IOException gives false, and the line is dropped.
     */
    public synchronized boolean insertLog(int priority, String log) {
        if (dirPath == null) {
            return false;
        }
        try {
            FileUtils.writeString(new File(dirPath, prefix + "current.log"), log + "\n", "UTF-8", true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized String[] listLogFiles() {
        if (dirPath == null) {
            return new String[0];
        }
        File current = new File(dirPath, prefix + "current.log");
        // An empty current file is left in place, so rotation never produces empty closed files.
        if (current.length() > 0) {
            current.renameTo(new File(dirPath, prefix + System.currentTimeMillis() + ".log"));
        }
        List<String> names = new ArrayList<>();
        String[] files = new File(dirPath).list();
        for (String name : files == null ? new String[0] : files) {
            // With the main process's empty prefix, every .log name passes the prefix test.
            if (name.startsWith(prefix) && name.endsWith(".log") && !name.equals(current.getName())
                    && !uploading.contains(name)) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Drops empty files left in the directory.
     */
    public synchronized void cleanCache() {
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.length() == 0) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized boolean markUploading(String fileName) {
        // False when the file is already marked, so a second upload of the same file can be
        // refused.
        return uploading.add(fileName);
    }

    @Override
    public synchronized boolean onUploadFailed(String fileName) {
        // Unmarking lets the next listLogFiles return the file for a retry.
        return uploading.remove(fileName);
    }

    @Override
    public String readContent(String fileName) {
        try {
            return FileUtils.readFileToString(new File(dirPath, fileName), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized boolean deleteFile(String fileName) {
        // The file is unmarked even when the delete fails.
        uploading.remove(fileName);
        return new File(dirPath, fileName).delete();
    }
}
