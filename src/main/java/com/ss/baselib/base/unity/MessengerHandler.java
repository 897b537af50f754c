/*
 * Android Handler that records whether a message with what equal to MESSENGER_INITED (0) has
 * arrived; getCurrentMoney reports that flag. Any other message code is ignored, and the flag is
 * never cleared once set.
 */
package com.ss.baselib.base.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class MessengerHandler extends Handler {
    private boolean isMessengerInited = false;

    private static final int GET_CURRENT_MONEY_RESULT = 1;
    private static final int MESSENGER_INITED = 0;
    private Gson gson = new Gson();


    public MessengerHandler() {
    }

    /**
     * With this constructor, handleMessage and the flag update run on the thread that owns the
     * given looper.
     */
    public MessengerHandler(Looper looper) {
        super(looper);
    }


    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        if (what == MESSENGER_INITED) {
            isMessengerInited = true;
        }
    }

    // 返回 messenger 是否已初始化
    public boolean getCurrentMoney() {
        return isMessengerInited;
    }
}
