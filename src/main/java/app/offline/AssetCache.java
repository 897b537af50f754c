/*
 * Keeps downloaded asset files in one directory under the app's cache dir, or under the external
 * cache dir when getCacheDir is null, naming each file from its url. It deletes the oldest files
 * when the directory grows too large. saveFile moves a source file in and then trims. getFile
 * looks a file up and refreshes its modified time, so a read counts as recent use, and trimCache
 * deletes by that time. The directory is a static field that the constructor assigns, so the last
 * constructed instance decides it for all of them, including the one from getInstance.
 */
package app.offline;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class AssetCache {

    /**
     * Sorts files in ascending lastModified order, so after sorting index 0 holds the file saved
     * or read longest ago.
     */
    public static class ModifiedTimeComparator implements Comparator<File> {

        @Override
        public int compare(File a, File b) {
            if (a.lastModified() > b.lastModified()) {
                return 1;
            } else if (a.lastModified() == b.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    private static AssetCache instance;

    private static File assetDir;

    public AssetCache(Context context) {
        if (context.getCacheDir() != null) {
            assetDir = new File(context.getCacheDir(), "adflyassets");
        } else {
            assetDir = new File(context.getExternalCacheDir(), "adflyassets");
        }

        // File.mkdir creates only the last path element, so the parent is created first; otherwise
        // mkdir on assetDir would fail when the cache dir itself is absent.
        if (assetDir.getParentFile() != null && !assetDir.getParentFile().exists()) {
            assetDir.getParentFile().mkdir();
        }

        if (!assetDir.exists()) {
            assetDir.mkdir();
        }
    }

    public File saveFile(String url, File sourceFile) {
        String fileName = fileNameFor(url);
        String filePath = assetDir + File.separator + fileName;
        File saved = new File(filePath);
        // Any earlier file for the same url is removed first, because whether File.renameTo
        // overwrites an existing target depends on the platform.
        if (saved.exists()) {
            saved.delete();
        }
        // renameTo returns false when the move cannot happen; the source file then stays where it
        // was and the caller gets null, and no trimming happens.
        if (sourceFile.renameTo(saved)) {
            trimCache();
            return saved;
        } else {
            return null;
        }
    }

    public File getFile(String url) {
        String fileName = fileNameFor(url);
        String filePath = assetDir + File.separator + fileName;
        File saved = new File(filePath);
        if (saved.exists()) {
            // Refreshing the modified time on each hit makes trimCache keep files that are read
            // often, even if they were saved long ago.
            touch(saved);
            return saved;
        } else {
            return null;
        }
    }

    private synchronized void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    public String getDirectory() {
        if (assetDir.getParentFile() != null && !assetDir.getParentFile().exists()) {
            assetDir.getParentFile().mkdir();
        }
        if (!assetDir.exists()) {
            assetDir.mkdir();
        }
        return assetDir.getAbsolutePath();
    }

    public synchronized void trimCache() {

        if (!assetDir.exists()) {
            return;
        }

        File[] cachedFiles = assetDir.listFiles();
        if (cachedFiles == null) {
            return;
        }
        // Sums the byte lengths of the entries listed directly in the directory.
        int totalSize = 0;
        for (int i = 0; i < cachedFiles.length; i++) {
            totalSize += cachedFiles[i].length();
        }

        // 1024 * 1024 * 150 is 157,286,400 bytes, a 150 MiB limit.
        long maxSize = 1024 * 1024 * 150;

        ByteFormat.formatSize(totalSize);

        if (totalSize > maxSize) {

            ByteFormat.formatSize(maxSize);

            // drop the least recently used 40% of the files
            int deleteCount = (int) (0.4 * cachedFiles.length + 1.0);
            // deleteCount example: 10 files give (int)(4.0 + 1.0) = 5 deletions; 3 files give
            // (int)2.2 = 2. The ascending sort puts the oldest files first, so the loop removes
            // those.
            Arrays.sort(cachedFiles, new ModifiedTimeComparator());
            for (int i = 0; i < deleteCount; i++) {
                cachedFiles[i].delete();
            }
        }
    }

    /**
     * Only the context from the first call builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static synchronized AssetCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AssetCache.class) {
                if (instance == null) {
                    instance = new AssetCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Hex of String.hashCode plus its MD5, so the same url always maps to the same
     * file.
     */
    static String fileNameFor(String url) {
        return Integer.toHexString(url.hashCode()) + Hashing.md5(url);
    }

}
