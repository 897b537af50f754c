package com.dorvalor.plugin.receiver;

import android.text.TextUtils;

import core.Encoder;

import entity.CheckResult;

import java.util.Iterator;

import org.json.JSONObject;

import report.Reporter;

/**
 * Builds the report body from callback.json and sends it with callback.key and callback.params.
 * Any failure, including unparsable JSON, is printed and dropped.
 */
public final class ReportTask implements Runnable {
    public final ResultCallback callback;

    public final CheckResult result;

    public ReportTask(ResultCallback callback, CheckResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            JSONObject object = new JSONObject(callback.json);
            if (result != null && result.info != null) {
                JSONObject config = result.info;
                Iterator<String> iterator = config.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every value is written as a string, so numbers and nested objects lose their
                    // type.
                    String value = config.optString(key);
                    object.put(key, value);
                }
                object.put("setting_id", callback.setting.getSettingId());
            } else if (result != null && result.detail != null) {
                object.put("type", 10001);
                object.put("i_t",result.detail.value);
                if (!TextUtils.isEmpty(result.detail.text)) {
                    object.put("i_al", Encoder.encode((result.detail.text).getBytes()));
                }
            } else {
                // This follows the ResultCallback rule: with neither info nor detail, only codes
                // 18 to 20 are reported.
                if (callback.code != 18 && callback.code != 19 && callback.code != 20) {
                    return;
                }
            }
            Reporter.getInstance().report(callback.key, new JSONObject(callback.params), object);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
