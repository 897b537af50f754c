package core;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

import entity.CheckResult;
import setting.Setting;

/**
 * Checks the extras of one broadcast: params that are a JSON object give an info result; otherwise
 * a non-empty res gives a detail of the category and res; otherwise there is nothing (null).
 */
public final class ActionChecker {
    private ActionChecker() {
    }

    public interface Callback {
        void onResult(CheckResult result);
    }

    public static void check(Setting setting, String category, String res, String params, Callback callback) {
        if (!TextUtils.isEmpty(params)) {
            try {
                callback.onResult(new CheckResult(new JSONObject(params)));
                return;
            } catch (JSONException e) {
                // not an object: judged by res below
            }
        }
        callback.onResult(TextUtils.isEmpty(res) ? null : new CheckResult(new CheckResult.Detail(category, res)));
    }
}
