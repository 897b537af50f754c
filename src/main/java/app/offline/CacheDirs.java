/*
 * Names and locates the bodies of the offline page cache. The cache is one directory under the app
 * cache, with one file per url named by the url's md5. The helpers look a body up, size or empty
 * the store, and order files by last use for eviction. getCacheDir creates the directory on its
 * first call. Every other helper calls it or takes its path, so a failed mkdirs shows up as a null
 * path.
 */
package app.offline;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

/**
 * The offline page cache directory (cacheDir/adflyoffline) and the file names of its entries: each
 * url maps to the hex md5 of the url, for pages and resources alike, so a body saved for a url is
 * found again under the same url whichever kind of lookup asks.
 */
public class CacheDirs {

    public static String getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "adflyoffline");
        // Returns null only when the directory is missing and cannot be made; an existing
        // directory is reused as it is.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** html tells a page from a resource; both share one naming. */
    public static String getCacheFileName(String url, boolean html) {
        // Example: the same url asked with html true and then false gives the same 32-character
        // name both times.
        return Hashing.md5(url);
    }

    public static String toCacheName(String url, boolean html) {
        return getCacheFileName(url, html);
    }

    /** The path of the url's cached body, or null when there is none. */
    public static String findCacheFile(String dir, String url, boolean html) {
        File file = new File(dir, getCacheFileName(url, html));
        // A directory of that name gives null, just as a missing entry does.
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static File findFile(String dir, String url, boolean html) {
        String path = findCacheFile(dir, url, html);
        return path == null ? null : new File(path);
    }

    public static String getCachedPath(Context context, String url, boolean html) {
        return findCacheFile(getCacheDir(context), url, html);
    }

    public static long getCacheSize(Context context) {
        return FileUtils.sizeOfDirectory(new File(getCacheDir(context)));
    }

    public static void deleteCacheFile(Context context, String name) {
        new File(getCacheDir(context), name).delete();
    }

    /** Marks a file as just used, for FileAgeComparator. */
    public static void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    /** Youngest first: the least recently written or used files come last. */
    public static class FileAgeComparator implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            // Swapping the arguments gives descending lastModified, so a file passed to touch()
            // sorts to the front.
            return Long.compare(b.lastModified(), a.lastModified());
        }
    }
}
