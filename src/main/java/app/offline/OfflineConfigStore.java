/*
 * Persists offline page configs as JSON files in the directory from CacheDirs.getCacheDir, one
 * file per html URL with a name ending in "_config", and reads them back through Gson with
 * snake_case field names. Loading can repair configs in place: checkAssetsExist clears paths whose
 * asset or header file is gone, and saveConfig rewrites the file. An optional FileObserver on the
 * same directory turns create, close-write and delete events for config files into listener calls.
 * Every lookup re-resolves the cache path and returns null or false when it is unavailable.
 */
package app.offline;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OfflineConfigStore {

    public interface ConfigListener {
        void onConfigChanged(String configFileName);
        void onConfigAdded(String configFileName);
        void onConfigRemoved(String configFileName);
    }

    /**
     * Set through setListener and read on the observer's event thread, so it may still be null
     * when events arrive; each callback checks it.
     */
    public ConfigListener listener;
    public Gson gson;
    public Context context;
    /**
     * Null when the cache path was unavailable or watching was not requested. Holding it in a
     * field keeps the FileObserver reachable while it watches.
     */
    public ConfigDirObserver observer;

    public OfflineConfigStore(Context context) {
        this(context, true);
    }

    public OfflineConfigStore(Context context, boolean startWatchConfigChanges) {
        this.context = context;

        // Maps camelCase Java field names to lower-case underscore JSON keys, both when
        // readConfigFile parses and when saveConfig writes.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        String cachePath = CacheDirs.getCacheDir(this.context);
        // Watching starts at once, so set the listener soon after construction to receive early
        // events.
        if (cachePath != null && startWatchConfigChanges) {
            observer = new ConfigDirObserver(cachePath);
            observer.startWatching();
        }
    }

    @Nullable
    public List<OfflineConfig> getAllConfigs() {
        return loadConfigs(true);
    }

    /**
     * Returns null when the cache directory is missing or cannot be listed, but an empty list when
     * it exists and holds no readable config. Files that fail to read or parse are skipped. With
     * repairMissingAssets, a config with missing assets is modified in place and rewritten. The
     * list keeps that checked object, not the one saveConfig returns.
     */
    @Nullable
    public List<OfflineConfig> loadConfigs(boolean repairMissingAssets) {
        String cachePath = CacheDirs.getCacheDir(context);
        if (cachePath == null) {
            return null;
        }

        File cacheDir = new File(cachePath);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return null;
        }

        File[] configFiles = cacheDir.listFiles();
        if (configFiles == null) {
            return null;
        }

        List<OfflineConfig> configs = new ArrayList<>();

        for (File configFile : configFiles) {
            if (!isConfigFileName(configFile.getName())) {
                continue;
            }

            OfflineConfig config = readConfigFile(configFile);
            if (config == null) {
                continue;
            }

            if (repairMissingAssets) {
                if (!checkAssetsExist(config)) {
                    saveConfig(config);
                }
            }

            configs.add(config);
        }

        return configs;
    }

    /**
     * Only the suffix is checked, so any name produced by getConfigFileName qualifies. A null
     * name, which FileObserver can pass, is rejected.
     */
    public static boolean isConfigFileName(String name) {
        if (name == null) {
            return false;
        }

        return name.endsWith("_config");
    }

    public class ConfigDirObserver extends FileObserver {
        public ConfigDirObserver(String path) {
            super(path, FileObserver.CREATE | FileObserver.DELETE
                    | FileObserver.CLOSE_WRITE);
        }

        /**
         * CREATE fires before any content is written. CLOSE_WRITE follows each completed write,
         * such as the one saveConfig makes.
         */
        @Override
        public void onEvent(int event, String fileName) {
            if (!isConfigFileName(fileName)) {
                return;
            }

            if (event == FileObserver.CREATE) {
                if (listener != null) {
                    listener.onConfigAdded(fileName);
                }
            } else if (event == FileObserver.CLOSE_WRITE) {
                if (listener != null) {
                    listener.onConfigChanged(fileName);
                }
            } else if (event == FileObserver.DELETE) {
                if (listener != null) {
                    listener.onConfigRemoved(fileName);
                }
            }
        }
    }

    /**
     * Returns null when reading fails or Gson throws. Gson also yields null for empty content,
     * which the null check covers. A parsed config is stamped with the file's modification time.
     */
    public final OfflineConfig readConfigFile(File configFile) {
        String content;
        try {
            content = FileUtils.readFileToString(configFile, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            OfflineConfig config = gson.fromJson(content, OfflineConfig.class);
            if (config != null) {
                config.setLastModified(configFile.lastModified());
            }

            return config;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mutates the config. For the html asset and for each resource with a path, both the asset
     * file and its header file from OfflineStore.headerFileName must be regular files. If either
     * is missing, the path is cleared and the response time is reset to 0. The header check uses
     * the saved path, so it still runs after the path was cleared. Returns false if anything was
     * cleared, and also for a null config.
     */
    public static boolean checkAssetsExist(OfflineConfig config) {
        if (config == null) {
            return false;
        }

        String path = null;
        OfflineConfig.AssetConfig assetConfig = null;

        boolean result = true;

        assetConfig = config.getHtml();
        if (assetConfig != null && assetConfig.getPath() != null) {
            path = assetConfig.getPath();
            File htmlFile = new File(path);
            if (!htmlFile.exists() || !htmlFile.isFile()) {
                htmlFile.getPath();
                assetConfig.setPath(null);
                assetConfig.setResponseTime(0);
                result = false;
            }

            htmlFile = new File(OfflineStore.headerFileName(path));
            if (!htmlFile.exists() || !htmlFile.isFile()) {
                htmlFile.getPath();
                assetConfig.setPath(null);
                assetConfig.setResponseTime(0);
                result = false;
            }
        }

        List<OfflineConfig.AssetConfig> resConfigs = config.getResources();
        if (resConfigs != null) {
            for (OfflineConfig.AssetConfig resConfig : resConfigs) {
                if (resConfig == null || resConfig.getPath() == null) {
                    continue;
                }

                path = resConfig.getPath();
                File resFile = new File(path);
                if (!resFile.exists() || !resFile.isFile()) {
                    resFile.getPath();
                    resConfig.setPath(null);
                    resConfig.setResponseTime(0);
                    result = false;
                }


                resFile = new File(OfflineStore.headerFileName(path));
                if (!resFile.exists() || !resFile.isFile()) {
                    resFile.getPath();
                    resConfig.setPath(null);
                    resConfig.setResponseTime(0);
                    result = false;
                }
            }
        }

        return result;
    }

    //----------------------- provide interact api -----------------------

    public File getConfigFile(String configName) {
        // configName is used as the file name as it stands, with no mapping through
        // getConfigFileName; loadConfig depends on this.
        String cachePath = CacheDirs.getCacheDir(context);
        if (cachePath == null) {
            return null;
        }

        File configFile = new File(cachePath, configName);
        if (!configFile.exists() || !configFile.isFile()) {
            return null;
        }

        return configFile;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the saved config with its last-modified time taken from the written file.
     */
    public OfflineConfig saveConfig(OfflineConfig config) {
        // A config without an html asset is rejected, because the file name is derived from that
        // asset's URL.
        OfflineConfig.AssetConfig assetConfig = config.getHtml();
        if (assetConfig == null) {
            Log.e("OfflineConfigStore", "saveConfig error: htmlAssetConfig is null.");
            return null;
        }

        String cachePath = CacheDirs.getCacheDir(context);
        if (cachePath == null) {
            Log.e("OfflineConfigStore", "saveConfig error: cachePath is null.");
            return null;
        }

        // The file name comes from the html URL without its query, so configs sharing that URL share one file. An
        // existing config there is merged into the new one.
        String configFileName = getConfigFileName(UrlUtils.stripQuery(assetConfig.getUrl()));
        String cacheFilePath = cachePath + File.separator + configFileName;
        File configFile = new File(cacheFilePath);
        if (configFile.exists()) {
            OfflineConfig existConfig = readConfigFile(configFile);
            if (existConfig != null) {
                config.toString();
                existConfig.toString();
                config = config.merge(existConfig);
            }
        }

        Objects.toString(config);

        // The JSON is written with the same naming policy that readConfigFile parses.
        String content = gson.toJson(config);
        if (content == null) {
            Log.e("OfflineConfigStore", "saveConfig error: convert config to json error.");
            return null;
        }

        try {
            // Overwrites the whole file. If the observer is running, it reports this through
            // onConfigChanged when the file is closed.
            FileUtils.writeString(configFile, content, Charset.forName("utf-8"), false);
        } catch (IOException e) {
            Log.e("OfflineConfigStore", "saveConfig error", e);
            return null;
        }

        config.setLastModified(configFile.lastModified());

        configFile.getName();

        return config;
    }

    /**
     * configUrl goes through getConfigFileName without stripping a query. To reach a file written
     * by saveConfig, pass the html URL without its query. Returns false when the file is missing,
     * otherwise the result of File.delete.
     */
    public boolean deleteConfig(String configUrl) {
        String cachePath = CacheDirs.getCacheDir(context);
        if (cachePath == null) {
            Log.e("OfflineConfigStore", "deleteConfig error: cachePath is null.");
            return false;
        }

        String configFileName = getConfigFileName(configUrl);
        String cacheFilePath = cachePath + File.separator + configFileName;
        File configFile = new File(cacheFilePath);
        if (!configFile.exists()) {
            Log.e("OfflineConfigStore", "deleteConfig error: file '" + configFileName
                    + "' not exists.");
            return false;
        }

        return configFile.delete();
    }

    /**
     * Uses the same naming as deleteConfig. Returns null when the file is absent or cannot be read
     * or parsed.
     */
    public OfflineConfig getConfig(String configUrl) {
        String cachePath = CacheDirs.getCacheDir(context);
        if (cachePath == null) {
            Log.e("OfflineConfigStore", "getConfig error: cachePath is null.");
            return null;
        }

        String configFileName = getConfigFileName(configUrl);
        String cacheFilePath = cachePath + File.separator + configFileName;
        File configFile = new File(cacheFilePath);
        if (!configFile.exists()) {
            Log.e("OfflineConfigStore", "getConfig error: file not exists.");
            return null;
        }

        return readConfigFile(configFile);
    }

    /**
     * Unlike getConfig, this passes configUrl straight to getConfigFile as a file name and also
     * requires a regular file.
     */
    public OfflineConfig loadConfig(String configUrl) {
        File configFile = this.getConfigFile(configUrl);
        if (configFile == null) {
            return null;
        }

        return this.readConfigFile(configFile);
    }

    /**
     * The suffix added here is the one isConfigFileName matches, so files named this way are
     * picked up by loadConfigs and by the observer.
     */
    public static String getConfigFileName(String url) {
        return CacheDirs.toCacheName(url, true) + "_config";
    }
}
