/*
 * Keeps an in-memory map of offline configs keyed by html url, mirroring the configs that
 * OfflineConfigStore holds on disk. The constructor registers a store listener and then loads
 * every stored config on an io thread, filling the map on the main thread and notifying the
 * ConfigUpdateListener. When the store reports a changed file, that one file is reloaded through
 * asyncUpdateConfig, and a removed file drops its key; findKeyByName maps a file name back to a
 * key. saveConfig and removeConfig write through the store first and touch the map only on
 * success, while getConfig reads from the store rather than the map.
 */
package app.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OfflineConfigManager {
    public ConfigUpdateListener listener;

    // Concurrent, because the store's file observer reads and removes entries on its own thread.
    public Map<String, OfflineConfig> configs = new ConcurrentHashMap<String, OfflineConfig>();
    public OfflineConfigStore configStore;

    public OfflineConfigManager(Context context) {
        configStore = new OfflineConfigStore(context);
        configStore.setListener(new OfflineConfigStore.ConfigListener() {

            @Override
            public void onConfigAdded(String filePath) {
            }

            @Override
            public void onConfigChanged(String filePath) {
                // A file that maps to a known key is reloaded only when the disk copy is newer: a
                // cached lastModified of 2000 against a disk time of 1500 returns early. The
                // method also returns early when either the cached config or the file is null. A
                // file with no known key is always reloaded.
                String key = findKeyByName(filePath);
                if (key != null) {
                    OfflineConfig current = configs.get(key);
                    File file = configStore.getConfigFile(filePath);
                    if (current == null || file == null) {
                        return;
                    }
                    long localUpdateTime = current.getLastModified();
                    long diskUpdateTime = file.lastModified();
                    if (localUpdateTime >= diskUpdateTime) {
                        return;
                    } else {
                        String.format("update config from: %s(%d), current(%d)", filePath, diskUpdateTime, localUpdateTime);
                    }
                }
                asyncUpdateConfig(filePath);
            }

            @Override
            public void onConfigRemoved(String filePath) {
                String key = findKeyByName(filePath);
                if (key != null) {
                    configs.remove(key);
                }
            }
        });

        // Initial load runs on an io thread and is applied on the main thread, so the listener is
        // read when the list arrives rather than when the constructor runs.
        Observable.create(new ObservableOnSubscribe<List<OfflineConfig>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OfflineConfig>> channel) {
                List<OfflineConfig> configs = configStore.getAllConfigs();
                // A null list emits nothing and only completes, so the map stays empty and no
                // update is signalled.
                if (configs != null) {
                    channel.onNext(configs);
                }
                channel.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<OfflineConfig>>() {
            @Override
            public void accept(List<OfflineConfig> offlineConfigs) {
                // Configs sharing an html url overwrite each other, so the last one in the list
                // wins. The update is signalled only when at least one config arrived.
                for (OfflineConfig config : offlineConfigs) {
                    configs.put(config.getHtmlUrl(), config);
                }
                //通知变更
                if (listener != null && offlineConfigs.size() > 0) {
                    listener.onConfigUpdated();
                }
            }
        });
    }

    /**
     * Loads one file on an io thread and stores it on the main thread. A null load completes
     * silently with no log or notification. A config with an empty html url is logged and kept out
     * of the map.
     */
    public final void asyncUpdateConfig(final String fileName) {
        Observable.create(new ObservableOnSubscribe<OfflineConfig>() {
            @Override
            public void subscribe(ObservableEmitter<OfflineConfig> channel) {
                OfflineConfig config = configStore.loadConfig(fileName);
                if (config != null) {
                    channel.onNext(config);
                }
                channel.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OfflineConfig>() {
            @Override
            public void accept(OfflineConfig config) {
                if (!TextUtils.isEmpty(config.getHtmlUrl())) {
                    config.getHtmlUrl();
                    configs.put(config.getHtmlUrl(), config);
                    if (listener != null) {
                        listener.onConfigUpdated();
                    }
                } else {
                    Log.e("OfflineConfigManager", "asyncUpdateConfig fail: " + fileName);
                }
            }
        });
    }

    /**
     * Returns true whenever the store accepts the config. The in-memory map is updated only if the
     * config has an html asset, and its key is the page url without its query.
     */
    public boolean saveConfig(OfflineConfig conf) {
        // The store's returned config replaces the argument, and null means the store rejected it.
        conf = configStore.saveConfig(conf);
        if (conf != null) {
            OfflineConfig.AssetConfig html = conf.getHtml();
            if (html != null) {
                configs.put(conf.getHtmlUrl(), conf);
            }
        }
        return conf != null;
    }

    public boolean removeConfig(String htmlUrl) {
        if (htmlUrl != null && htmlUrl.length() != 0) {
            // Both the store deletion and the map removal use the url with its query stripped. If
            // the deletion fails, the map entry is kept.
            boolean success = configStore.deleteConfig(UrlUtils.stripQuery(htmlUrl));
            if (success) {
                configs.remove(UrlUtils.stripQuery(htmlUrl));
            }
            return success;
        } else {
            return false;
        }
    }


    /**
     * Returns the live values view of the concurrent map, so later puts and removals show through
     * it.
     */
    public Collection<OfflineConfig> getConfigs() {
        return configs.values();
    }

    public void setListener(ConfigUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the store directly, not the cached map. Null or empty input gives null.
     */
    public OfflineConfig getConfig(String htmlUrl) {
        if (htmlUrl != null && htmlUrl.length() != 0) {
            return configStore.getConfig(UrlUtils.stripQuery(htmlUrl));
        } else {
            return null;
        }
    }

    /**
     * Called on the main thread after configs are loaded or reloaded.
     */
    public interface ConfigUpdateListener {
        void onConfigUpdated();
    }

    public final String findKeyByName(String filePath) {
        // Keys are copied into an array before the scan, because the file observer thread may
        // remove entries meanwhile. The scan returns the first key whose config file name equals
        // the path, or null when none matches.
        Set<String> keys = configs.keySet();
        String[] keyArr = keys.toArray(new String[0]);
        for (String key : keyArr) {
            if (TextUtils.equals(OfflineConfigStore.getConfigFileName(key), filePath)) {
                return key;
            }
        }
        return null;
    }


}
