package config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's remote config as kept on the device: the shot config items (rest/v1/shot/new), which
 * ShotConfigManager saves under "shot_" + key. A list value is a JSON array of strings.
 */
object ConfigStore {
    private val lists = ConcurrentHashMap<String, ArrayList<String>>()
    private val listType = object : TypeToken<ArrayList<String>>() {}.type

    /** Drops what was read, so the next read takes the config as it is kept now. */
    @JvmStatic
    fun refresh() = lists.clear()

    /** The list kept under the key, or the default when the config has none. */
    @JvmStatic
    fun getStringList(key: String, default: ArrayList<String>): ArrayList<String> {
        lists[key]?.let { return it }
        val json = SharedPreferencesDataManager.getInstance().getString("shot_$key", "")
        if (json.isNullOrEmpty()) return default
        val list: ArrayList<String> = Gson().fromJson(json, listType)
        lists[key] = list
        return list
    }
}
