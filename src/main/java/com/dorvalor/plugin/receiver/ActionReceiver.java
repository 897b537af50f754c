package com.dorvalor.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.ActionChecker;
import core.DebugChecker;
import core.SettingHolder;

import java.util.List;

import setting.Setting;
import setting.SettingManager;

/**
 * Receives broadcasts and passes those whose action is on the setting's allow-list to
 * dispatchAction.
 */
public class ActionReceiver extends BroadcastReceiver {

    public static final String TAG = ActionReceiver.class.getSimpleName();
    public static final String SDK_NAME = "dorvalor";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Setting setting = SettingManager.getInstance(context).getSetting();
        // Without a setting there is no allow-list and no extra names, so nothing can be
        // dispatched.
        if(setting == null) {
            return;
        }
        // Stored before the checks below, so it is kept even when this broadcast is then dropped.
        SettingHolder.getInstance().setSetting(setting);
        // With check mode 0, the broadcast stops here whenever DebugChecker.isDebugged is true.
        if (DebugChecker.isDebugged(context) && setting.getCheckMode() == 0) {
            return;
        }
        //检查外部action是否允许上报
        List<String> actions = setting.getActions();
        // A null or empty action list means no broadcast is ever dispatched.
        if (actions != null && actions.size() > 0) {
            if (!actions.contains(intent.getAction())) {
                return;
            }
            // Any failure while dispatching is swallowed, so onReceive never throws.
            try {
                dispatchAction(intent, setting);
            } catch (Throwable throwable) {
                // failures are ignored
            }
        }
    }

    /**
     * 分发Action
     */
    public final void dispatchAction(Intent intent, Setting setting) {
        // Every extra name comes from the setting, so the sender and the setting must agree on
        // them.
        String action = intent.getStringExtra(setting.getActionKey());
        String id = intent.getStringExtra(setting.getIdKey());
        String sendId = intent.getStringExtra(setting.getSendIdKey());
        String category = intent.getStringExtra(setting.getCategoryKey());
        String params = intent.getStringExtra(setting.getParamsKey());
        String res = intent.getStringExtra(setting.getResKey());
        // A missing code extra reads as 0.
        int code = intent.getIntExtra(setting.getCodeKey(), 0);
        ActionChecker.check(setting, category, res, params, new ResultCallback(this, code, id, setting, category, action));
    }

}
