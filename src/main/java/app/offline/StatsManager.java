/*
 * Collects analytics events and uploads them as gzipped JSON. init creates one shared instance.
 * insertEvent filters events with StatsConfig.shouldStore and stores each as a JSON line in a disk
 * cache, falling back to an in-memory buffer. startUpload schedules an UploadFileTask for every
 * buffered key and every disk log file, while uploadEvents posts events directly through
 * UploadEventsTask and queues them back into storage on failure. A single-thread executor
 * serializes store work, a cached pool runs uploads, and buildJsonPayload shapes every request
 * body.
 */
package app.offline;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class StatsManager {

    private static final String TAG = "Stats";

    /**
     * Set once by init. saveEvent, saveEventsToStore, uploadEvents, startUpload and flushStats
     * check isInitialized before using it, so calls made before init are logged and dropped.
     */
    public static StatsManager instance;
    public final LogBuffer memoryCache;
    public final DiskEventCache diskCache;
    public final StatsConfig config;
    public final ExecutorService storeExecutor;
    public final ExecutorService uploadExecutor;

    /**
     * The process name comes from the config, or else from /proc. The disk cache is told whether
     * this is the main process by comparing that name with the package name, which matches only in
     * the app's default process.
     */
    public StatsManager(Context context, StatsConfig config) {
        this.config = config;

        String statsDirPath = getStatsDir(context);

        memoryCache = new LogBuffer();

        String processName = config.getProcessName();
        if (processName == null) {
            processName = readProcessName();
        }

        boolean isMainProcess = TextUtils.equals(processName, context.getPackageName());
        diskCache = new DiskEventCache(isMainProcess, processName, statsDirPath);

        // Store work runs one task at a time in submission order, so disk writes, flushes and file
        // listing never overlap. Uploads run in a growing pool and can proceed in parallel.
        storeExecutor = Executors.newSingleThreadExecutor();
        uploadExecutor = Executors.newCachedThreadPool();
    }

    /**
     * api
     */
    public static void init(Context context, StatsConfig config) {
        // Later calls are ignored, along with the config they pass.
        if (instance == null) {
            instance = new StatsManager(context, config);
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike saveEventsToStore.
     */
    public static void saveEvent(AnalyticsEvent event) {
        insertEvent(event);
    }

    /**
     * Moves the disk writes for a batch onto the store executor. UploadEventsTask calls this to
     * keep events whose upload failed.
     */
    public static void saveEventsToStore(final AnalyticsEvent[] events) {
        if (!isInitialized()) {
            return;
        }

        instance.storeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsEvent event : events) {
                    saveEvent(event);
                }
            }
        });
    }

    /**
     * Filtering happens on the calling thread. An empty result still schedules a task, which
     * returns without sending.
     */
    public static void uploadEvents(final AnalyticsEvent[] events) {
        if (!isInitialized()) {
            return;
        }

        List<AnalyticsEvent> eventList = new ArrayList<>();
        for (AnalyticsEvent event : events) {
            if (isEventValid(event)) {
                eventList.add(event);
            } else {
                Log.w(TAG, "event not insert: " + event.getEventName());
            }
        }

        instance.uploadExecutor.execute(new UploadEventsTask(
                instance.config, eventList.toArray(new AnalyticsEvent[0])));
    }

    public static void startUpload() {
        if (!isInitialized()) {
            return;
        }

        StatsConfig config = instance.config;
        // getRequestUrl(null) only checks that some URL is configured; each task asks again with
        // its own payload.
        if (config == null || TextUtils.isEmpty(config.getRequestUrl(null))) {
            Log.e(TAG, "startUpload, request url is empty.");
            return;
        }

        // Memory keys are copied to an array before scheduling, so later changes to the buffer do
        // not affect this pass. Disk files are listed on the store executor, so the listing comes
        // after any store work already queued.
        String[] memKeys = instance.memoryCache.keys().toArray(new String[0]);
        for (String key : memKeys) {
            instance.uploadExecutor.execute(new UploadFileTask(instance.config, instance.memoryCache, key));
        }

        instance.storeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String[] diskLogFiles = instance.diskCache.listLogFiles();
                for (String fileName : diskLogFiles) {
                    instance.uploadExecutor.execute(new UploadFileTask(
                            instance.config, instance.diskCache, fileName));
                }
            }
        });
    }

    public static void flushStats() {
        if (!isInitialized()) {
            return;
        }

        // Queued behind pending store work, so events saved earlier are handled before the buffer
        // is flushed and the disk cache is cleaned.
        instance.storeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                instance.memoryCache.flushBuffer();
                instance.diskCache.cleanCache();
            }
        });
    }

    /**
     * The contract UploadFileTask relies on, implemented by both the memory buffer and the disk
     * cache: markUploading before reading, deleteFile after a 200 response, and onUploadFailed
     * otherwise.
     */
    public interface StatsFileStore {
        boolean markUploading(String fileName);
        boolean onUploadFailed(String fileName);
        String readContent(String fileName);
        boolean deleteFile(String fileName);
    }

    // used to config
    public interface StatsConfig {
        Map<String, Object> getCommonParams();
        String getProcessName();
        String getRequestUrl(String content);
        boolean shouldStore(AnalyticsEvent event);
        Map<String, String> getRequestHeaders(String content);
    }

    public static class UploadEventsTask implements Runnable {

        public final StatsConfig config;
        public final AnalyticsEvent[] events;

        public UploadEventsTask(StatsConfig config, AnalyticsEvent[] events) {
            this.config = config;
            this.events = events;
        }

        @Override
        public void run() {
            int logCount = events.length;
            try {
                if (events.length == 0) {
                    return;
                }

                String jsonContent = buildEventsPayload(config, events);

                byte[] plain = jsonContent.getBytes();
                byte[] gzip = compress(plain);
                int size = plain.length;

                String requestUrl = config.getRequestUrl(jsonContent);
                HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder(requestUrl);
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                // When compression fails, gzip is null and the plain bytes are sent without a
                // Content-Encoding header.
                if (gzip != null) {
                    builder.setBody(gzip);
                    builder.addHeader("Content-Encoding", "gzip");
                } else {
                    builder.setBody(plain);
                }

                // Config headers are added after the content headers and are computed from the
                // same uncompressed JSON.
                Map<String, String> headers = config.getRequestHeaders(jsonContent);
                if (headers != null) {
                    for (Map.Entry<String, String> entry: headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }

                Objects.toString(headers);
                HttpClient.HttpResponse response = builder.build().execute();

                // Any status other than 200, and any exception below, sends the whole batch back
                // to storage through saveEventsToStore. There each event passes insertEvent's
                // filter again.
                if (response.code != 200) {
                    saveEventsToStore(events);
                    Log.e(TAG, "UploadStats, upload failed: " + response.code
                            + ", saveEvents2Store.");
                }

            } catch (Exception e) {
                saveEventsToStore(events);
                Log.e(TAG, "UploadStats, upload failed: " + e.getMessage()
                        + ", saveEvents2Store.");
            }
        }
    };

    public static class UploadFileTask implements Runnable {

        public final StatsConfig config;
        public final StatsFileStore store;
        public final String fileName;

        public UploadFileTask(StatsConfig config, StatsFileStore store, String fileName) {
            this.config = config;
            this.store = store;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // read the stored records, post them gzipped, delete them on success
            store.markUploading(fileName);
            try {
                String content = store.readContent(fileName);
                // A null read returns without calling deleteFile or onUploadFailed.
                if (content == null) {
                    return;
                }

                // Each stored line is one JSON record, as written by insertEvent. Lines that fail
                // to parse are dropped by buildPayloadFromStrings.
                String[] lines = content.split("\n");
                String jsonContent = buildStringsPayload(config, lines);

                byte[] plain = jsonContent.getBytes();
                byte[] gzip = compress(plain);
                int size = plain.length;

                String requestUrl = config.getRequestUrl(jsonContent);
                HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder(requestUrl);
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                if (gzip != null) {
                    builder.setBody(gzip);
                    builder.addHeader("Content-Encoding", "gzip");
                } else {
                    builder.setBody(plain);
                }

                Map<String, String> headers = config.getRequestHeaders(jsonContent);
                if (headers != null) {
                    for (Map.Entry<String, String> entry: headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }

                Objects.toString(headers);
                HttpClient.HttpResponse response = builder.build().execute();

                // Only a 200 response deletes the records. The result of onUploadFailed is only
                // logged.
                if (response.code == 200) {
                    store.deleteFile(fileName);
                } else {
                    boolean resume = store.onUploadFailed(fileName);
                    Log.e(TAG, fileName + ", upload failed: " + response.code + response.body
                            + ", resume file name: " + resume);
                }
            } catch (Exception e) {
                boolean resume = store.onUploadFailed(fileName);
                Log.e(TAG, fileName + ", upload failed: " + e.getMessage()
                        + ", resume file name: " + resume);
            }
        }
    }

    /**
     * inner tools
     */
    public static StatsManager getInstance() {
        return instance;
    }

    public static String buildEventsPayload(StatsConfig config, AnalyticsEvent[] events) {
        return buildPayloadFromEvents(config, events);
    }

    public static String buildStringsPayload(StatsConfig config, String[] lines) {
        return buildPayloadFromStrings(config, lines);
    }

    public static String buildPayloadFromEvents(StatsConfig config, AnalyticsEvent[] events) {
        List<JsonElement> array = new LinkedList<>();

        // Events whose toAnalyticsEvent throws are left out of the payload.
        for (AnalyticsEvent event: events) {
            try {
                array.add(event.toAnalyticsEvent());
            } catch(Exception ignored) { }
        }

        return buildJsonPayload(config, array.toArray(new JsonElement[0]));
    }

    public static String buildPayloadFromStrings(StatsConfig config, String[] lines) {
        List<JsonElement> array = new LinkedList<>();

        for (String line: lines) {
            try {
                JsonElement object = JsonParser.parseString(line);
                array.add(object);
            } catch (Exception ignored) { }
        }

        return buildJsonPayload(config, array.toArray(new JsonElement[0]));
    }

    /**
     * Common params at the top level, plus "productItemsMap" holding the
     * events grouped by their "module" value.
     */
    public static String buildJsonPayload(StatsConfig config, JsonElement[] array) {
        JsonObject object = new JsonObject();
        // Only String, Boolean, Number and Character values are copied; any other common param
        // value, including null, is skipped.
        for (Map.Entry<String, Object> entry: config.getCommonParams().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                object.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                object.addProperty(key, (Character) value);
            }
        }

        Map<String, JsonArray> modulesMap = new HashMap<>();

        // Elements that are not objects or lack a "module" value are skipped, because get returns
        // null and the resulting exception is caught. The module key is removed from the event
        // object itself before grouping. For example, events with modules a, a and b give
        // productItemsMap {"a":[e1,e2],"b":[e3]}. Key order follows the HashMap and is not fixed.
        for (JsonElement el : array) {
            try {
                // invalid
                if (!el.isJsonObject()) {
                    continue;
                }

                JsonObject eventObject = el.getAsJsonObject();
                String moduleName = eventObject.get("module").getAsString();
                eventObject.remove("module");

                JsonArray moduleArray = modulesMap.get(moduleName);
                if (moduleArray == null) {
                    moduleArray = new JsonArray();
                    modulesMap.put(moduleName, moduleArray);
                }

                moduleArray.add(eventObject);
            } catch (Exception ignored) { }
        }

        JsonObject items = new JsonObject();
        for (Map.Entry<String, JsonArray> entry :modulesMap.entrySet()) {
            items.add(entry.getKey(), entry.getValue());
        }

        object.add("productItemsMap", items);

        return object.toString();
    }

    /**
     * Needs an initialized instance; both callers check isInitialized first.
     */
    public static boolean isEventValid(AnalyticsEvent event) {
        return instance.config.shouldStore(event);
    }

    public static void insertEvent(AnalyticsEvent event) {
        if (!isInitialized()) {
            return;
        }

        if (!isEventValid(event)) {
            Log.w(TAG, "event not insert: " + event.getEventName());
            return;
        }

        // Each event is stored as one line of JSON text, which is the form UploadFileTask splits
        // and parses back.
        String log = event.toAnalyticsEvent().toString();

        // Disk is tried first. Only a failed insert puts the line into the memory buffer.
        boolean res = instance.diskCache.insertLog(0, log);
        if (!res) {
            Log.e(TAG, "disk log cache insert error");
            instance.memoryCache.appendLog(0, log);
        }
    }

    public static boolean isInitialized() {
        if (instance == null) {
            Log.e("AdKit", "Stats not initialized.");
            return false;
        }

        return true;
    }

    /**
     * Falls back to the external cache when the files directory cannot be created, and returns null
     * if neither can. A newly created directory is made readable and executable for all users.
     */
    public static String getStatsDir(Context context) {
        // /data/data/{package}/files/Stats/
        File dir = new File(context.getFilesDir() + File.separator + "Stats");
        // Read and execute permission for other users is set only when this call created the
        // directory.
        if (!dir.exists() || !dir.isDirectory()) {
                if (dir.mkdirs()) {
                    dir.setReadable(true, false);
                    dir.setExecutable(true, false);
                }
        }

        // The external cache is used only if the files directory still does not exist after the
        // mkdirs attempt.
        if (!dir.exists()) {
            //  /sdcard/Android/data/{package}/cache/Stats/
            dir = new File(context.getExternalCacheDir() + File.separator + "Stats");
            if (!dir.exists() || !dir.isDirectory()) {
                if (!dir.mkdirs()) {
                    return null;
                }

                dir.setReadable(true, false);
                dir.setExecutable(true, false);
            }
        }

        return dir.getAbsolutePath();
    }

    /**
     * The first line of /proc/<pid>/cmdline holds the process name followed by NUL characters, and
     * trim removes them because they sort below space. Any failure yields null, including an empty
     * file, where readLine returns null.
     */
    public static String readProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String name = bufferedReader.readLine().trim();
            bufferedReader.close();
            return name;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] compress(byte[] data) {
        return gzipCompress(data);
    }

    /**
     * The stream must be closed before toByteArray so that the gzip trailer is written. finally
     * closes the stream again for the error path. Returns null on failure, and callers then send
     * the body uncompressed.
     */
    public static byte[] gzipCompress(byte[] data) {
        OutputStream out = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            out = new GZIPOutputStream(baos);
            out.write(data);
            out.flush();
            out.close();
            return baos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return null;
    }
}
