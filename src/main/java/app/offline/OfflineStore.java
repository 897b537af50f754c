/*
 * Keeps an on-disk cache of offline page files, each beside a "<name>_headers" JSON file holding
 * its HTTP response headers plus a Response-Time stamp in epoch seconds. Freshness comes from
 * those headers' Cache-Control max-age and the stamp, and integrity from Content-Length against
 * the file size. Pages are tracked by the configs in OfflineConfigManager. purgeUnused deletes
 * directory files no config refers to, and trimCache then evicts whole pages once the directory
 * passes 10 MB. Each eviction removes a page's html, its resources, their header files and its
 * config.
 */
package app.offline;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStore {

    /**
     * Resolved once here; purgeUnused and trimCache resolve the directory again through CacheDirs
     * and the context.
     */
    public final String cacheDir;
    public final OfflineConfigManager configManager;
    public final Context context;

    public OfflineStore(Context context, OfflineConfigManager configManager) {
        this.context = context;
        this.configManager = configManager;
        this.cacheDir = CacheDirs.getCacheDir(context);
    }

    /**
     * Only the first value of a Cache-Control key, matched in any case, is parsed. If several keys
     * differ only by case, the last one the map iterates wins. A missing header gives 0, which
     * isCacheExpired treats as expired.
     */
    public static int getMaxAge(Map<String, List<String>> headers) {
        int maxAge = 0;
        if (headers == null) {
            return maxAge;
        }

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values == null || values.size() == 0) {
                continue;
            }

            if (key.equalsIgnoreCase("Cache-Control")) {
                String value = values.get(0);
                maxAge = parseMaxAge(value);
            }
        }
        return maxAge;
    }

    /**
     * Uses the same CacheDirs naming as saveResource, so the header file sits next to the resource
     * it describes.
     */
    public static File headerFile(String cacheDir, String url) {
        url = CacheDirs.getCacheFileName(url, true);
        return new File(cacheDir, headerFileName(url));
    }

    /**
     * Returns the first value of the first key that matches in any case. Entries with null or
     * empty lists are skipped, and null headers give null.
     */
    public static String getHeaderValue(Map<String, List<String>> headers, String key) {
        if (headers == null) {
            return null;
        }

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String headerKey = entry.getKey();
            List<String> values = entry.getValue();
            if (values == null || values.size() == 0) {
                continue;
            }

            if (headerKey.equalsIgnoreCase(key)) {
                return values.get(0);
            }
        }
        return null;
    }

    public static String headerFileName(String cacheFileName) {
        return cacheFileName + "_headers";
    }

    /**
     * A value that is not an integer is skipped and the search goes on. The result 0 means no
     * usable stamp.
     */
    public static int getResponseTime(Map<String, List<String>> headers) {
        if (headers == null) {
            return 0;
        }

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values == null || values.size() == 0) {
                continue;
            }

            if (key.equalsIgnoreCase("Response-Time")) {
                String value = values.get(0);
                try {
                    return Integer.parseInt(value);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Lowercases the header and splits it on commas. A trimmed part matches only if it is exactly
     * max-age=<digits>, e.g. "no-cache, max-age=600" gives 600. Digits too large for an int fail to
     * parse, so that part is skipped.
     */
    public static int parseMaxAge(String header) {
        if (header == null) {
            return 0;
        }

        String cleanHeader = header.toLowerCase();
        String[] parts = cleanHeader.split(",");
        // The anchors mean a part with extra text, such as "max-age = 60" or "max-age=60x", does
        // not match. The first part that parses wins.
        Pattern pattern = Pattern.compile("^max-age=(\\d+)$");
        for (String part : parts) {
            Matcher matcher = pattern.matcher(part.trim());
            if (matcher.find()) {
                String timeStr = matcher.group(1);
                try {
                    return Integer.parseInt(timeStr);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Returns the path built from cacheDir and the file name, or null when the write throws
     * IOException.
     */
    public String saveResource(String url, byte[] data) {
        String file = CacheDirs.getCacheFileName(url, true);
        String fullPath = cacheDir + File.separator + file;
        File cacheFile = new File(fullPath);
        try {
            FileUtils.writeByteArray(cacheFile, data);
            UrlUtils.stripQuery(url);
            cacheFile.getAbsolutePath();
            return fullPath;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the header file is missing, unreadable or not valid JSON. Keys whose value
     * is not a JSON array are left out of the map.
     */
    public Map<String, List<String>> readHeaders(String url) {
        File file = OfflineStore.headerFile(cacheDir, url);
        if (!file.exists()) {
            return null;
        }

        String data = null;
        try {
            data = FileUtils.readFileToString(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return null;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return null;
        }

        Map<String, List<String>> ret = new HashMap<String, List<String>>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            JSONArray value = json.optJSONArray(key);
            if (value == null) {
                continue;
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < value.length(); ++i) {
                String val = value.optString(i);
                if (val == null) {
                    continue;
                }
                list.add(val);
            }
            ret.put(key, list);
        }

        return ret;
    }

    /**
     * Builds a keep set from every config's html and resource paths plus their header names, then
     * deletes each listed file outside that set unless it ends in "_config". Matching is done on
     * absolute paths, so a stored path protects a file only when it equals that file's absolute
     * path.
     */
    public final synchronized void purgeUnused() {
        Collection<OfflineConfig> pages = configManager.getConfigs();
        Set<String> keeps = new HashSet<String>();
        for (OfflineConfig page : pages) {
            if (page.getHtml() != null && page.getHtml().getPath() != null) {
                keeps.add(page.getHtml().getPath());
                keeps.add(headerFileName(page.getHtml().getPath()));
            }
            List<OfflineConfig.AssetConfig> resources = page.getResources();
            if (resources != null) {
                for (OfflineConfig.AssetConfig resource : resources) {
                    if (resource == null || resource.getPath() == null) {
                        continue;
                    }
                    keeps.add(resource.getPath());
                    keeps.add(headerFileName(resource.getPath()));
                }
            }
        }

        String dir = CacheDirs.getCacheDir(this.context);
        // With no cache directory, or one that cannot be listed, nothing is deleted.
        if (dir == null) {
            return;
        }

        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            String name = file.getAbsolutePath();
            if (!name.endsWith("_config") && !keeps.contains(name)) {
                file.delete();
                file.getName();
            }
        }
    }

    /**
     * headers must be non-null. A null key is skipped, such as the status-line entry that
     * HttpURLConnection header maps carry.
     */
    public void writeHeaders(String url, Map<String, List<String>> headers) {
        JSONObject json = new JSONObject();
        for (String key : headers.keySet()) {
            if (key == null) {
                continue;
            }
            List<String> value = headers.get(key);
            JSONArray array = new JSONArray(value);
            try {
                json.put(key, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The old file is read before it is overwritten, so a stored Response-Time survives
        // rewrites and age counts from the first save. For example, a first save at 1000 and a
        // rewrite at 1500 keep 1000, so max-age 600 expires after 1600.
        Map<String, List<String>> oldHeaders = readHeaders(url);
        int responseTime = OfflineStore.getResponseTime(oldHeaders);
        if (responseTime == 0) {
            responseTime = (int) (System.currentTimeMillis() / 1000);
        }
        List<String> responseTimes = new ArrayList<String>();
        responseTimes.add(String.valueOf(responseTime));
        try {
            json.put("Response-Time", new JSONArray(responseTimes));
        } catch (JSONException e) {
        }

        // 复制 Content-Type
        if (oldHeaders != null) {
            for (Map.Entry<String, List<String>> header : oldHeaders.entrySet()) {
                if (header.getValue() == null) {
                    continue;
                }
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    // json.has is case-sensitive, so the old value is copied only when the new
                    // headers lack the exact key "Content-Type".
                    if (!json.has("Content-Type")) {
                        JSONArray contentTypevalue = new JSONArray(header.getValue());
                        try {
                            json.put("Content-Type", contentTypevalue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the first old key that matches Content-Type in any case is considered.
                    break;
                }
            }
        }
        File file = headerFile(cacheDir, url);
        String data = json.toString();
        try {
            FileUtils.writeString(file, data, "utf-8", false);
            UrlUtils.stripQuery(url);
            file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void trimCache() {
        // Orphan files are purged first, so the size check counts only files that configs still
        // reference.
        this.purgeUnused();

        long dirSize = CacheDirs.getCacheSize(this.context);
        ByteFormat.formatSize(dirSize);
        // The limit is 10485760 bytes. After one eviction pass the size is not checked again.
        int maxSize = 10 * 1024 * 1024;
        if (dirSize > maxSize) {
            Collection<OfflineConfig> pages = configManager.getConfigs();
            List<File> files = new LinkedList<File>();
            Map<String, String> pageUrlByPath = new HashMap<String, String>();
            for (OfflineConfig page : pages) {
                String path = null;
                if (page.getHtml() != null) {
                    path = page.getHtml().getPath();
                }
                if (path != null) {
                    files.add(new File(path));
                    pageUrlByPath.put(path, page.getHtmlUrl());
                }
            }
            // Pages are deleted from the end of the list as sorted by FileAgeComparator, so its
            // ordering decides which pages go.
            Collections.sort(files, new CacheDirs.FileAgeComparator());
            double ratio = 0.4;
            // This is floor(n * 0.4 + 1): 5 pages give 3 deletions and 1 page gives 1. The loop's
            // size bound keeps the index inside the list.
            int deleteCount = (int) (files.size() * ratio + 1);
            for (int i = 0; i < deleteCount && i < files.size(); ++i) {
                File file = files.get(files.size() - 1 - i);
                // pageUrlByPath is keyed by the configs' stored paths but looked up by absolute
                // path, so the two match only when the stored paths are absolute.
                this.removePage(pageUrlByPath.get(file.getAbsolutePath()));
            }
        }
    }

    public File getResourceFile(String url) {
        // Returns null when CacheDirs finds no cached path for the url.
        String path = CacheDirs.findCacheFile(cacheDir, url, true);
        return path == null ? null : new File(path);
    }

    /**
     * A missing, unparsable or zero Content-Length skips the length check. Otherwise a mismatch is
     * logged and returns null; for example, a header of 2048 with a 2000-byte file gives null.
     */
    public File findResourceCache(String url) {
        String cacheFile = CacheDirs.findCacheFile(cacheDir, url, false);
        if (cacheFile == null) {
            return null;
        }

        Map<String, List<String>> headers = readHeaders(url);
        String contentLengthStr = OfflineStore.getHeaderValue(headers, "Content-Length");
        long contentLength = 0;
        if (contentLengthStr != null) {
            try {
                contentLength = Long.parseLong(contentLengthStr);
            } catch (Exception e) {
            }
        }
        File file = new File(cacheFile);
        long fileLength = file.length();
        if (contentLength != 0 && contentLength != fileLength) {
            Log.e("OfflineStore",
                    String.format(Locale.ENGLISH, "findResourceCache error, file length: (%d) != contentLength: (%d)", fileLength,
                            contentLength));
            return null;
        }
        return file;
    }

    /**
     * The cache counts as expired when there is no header file, when max-age is 0 or missing, or
     * when no Response-Time is stored. Otherwise it compares the current epoch seconds with
     * respTime + maxAge. With respTime 1000 and maxAge 600 it is fresh at 1600 and expired at
     * 1601.
     */
    public boolean isCacheExpired(String url) {
        Map<String, List<String>> headers = readHeaders(url);
        if (headers == null) {
            Log.w("OfflineStore", "isCacheExpired, headers is null.");
            return true;
        }
        int maxAge = OfflineStore.getMaxAge(headers);
        int respTime = OfflineStore.getResponseTime(headers);
        long now = System.currentTimeMillis() / 1000;
        boolean result = false;
        if (maxAge <= 0 || respTime <= 0) {
            result = true;
        } else {
            result = now > (respTime + maxAge);
        }

        UrlUtils.stripQuery(url);

        return result;
    }

    /**
     * Returns false only when no config exists for the url. Each file is deleted by passing just
     * its name, which leaves the directory to CacheDirs. The config is removed whatever those
     * deletions return.
     */
    public boolean removePage(String htmlUrl) {
        OfflineConfig page = configManager.getConfig(htmlUrl);
        if (page == null) {
            Log.e("OfflineStore", "removePage error: config not found.");
            return false;
        }

        OfflineConfig.AssetConfig html = page.getHtml();
        if (html != null) {
            String path = html.getPath();
            if (path != null) {
                File htmlFile = new File(path);
                CacheDirs.deleteCacheFile(context, htmlFile.getName());
                htmlFile.getName();
                File headerFile = new File(OfflineStore.headerFileName(path));
                CacheDirs.deleteCacheFile(context, headerFile.getName());
                headerFile.getName();
            }
        }
        List<OfflineConfig.AssetConfig> resources = page.getResources();
        if (resources != null) {
            for (OfflineConfig.AssetConfig resource : resources) {
                String resourcePath = resource.getPath();
                if (resourcePath == null) {
                    continue;
                }
                File resourceFile = new File(resourcePath);
                CacheDirs.deleteCacheFile(context, resourceFile.getName());
                resourceFile.getName();
                File headerFile = new File(OfflineStore.headerFileName(resourcePath));
                CacheDirs.deleteCacheFile(context, headerFile.getName());
                headerFile.getName();
            }
        }
        configManager.removeConfig(htmlUrl);
        return true;
    }

}
