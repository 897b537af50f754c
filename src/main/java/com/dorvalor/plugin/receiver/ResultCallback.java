package com.dorvalor.plugin.receiver;

import core.ActionChecker;
import entity.CheckResult;
import setting.Setting;
import app.offline.TaskExecutor;

/**
 * Fields are named by constructor position, not by content: json receives the id extra, key the
 * category and params the action.
 */
public final class ResultCallback implements ActionChecker.Callback {
    public final int code;
    public final String json;
    public final Setting setting;
    public final String key;
    public final String params;

    public ResultCallback(ActionReceiver actionReceiver, int code, String json, Setting setting, String key, String params) {
        this.code = code;
        this.json = json;
        this.setting = setting;
        this.key = key;
        this.params = params;
    }

    @Override
    public final void onResult(CheckResult result) {
        if (result == null) {
            // A null result is still reported, but only for codes 18, 19 and 20.
            if (code != 18 && code != 19 && code != 20) {
                return;
            }
        }
        TaskExecutor.getInstance().execute(new ReportTask(this, result));
    }
}
