/*
 * Posts the address together with the device's mobile JSON and reports one boolean to an optional
 * listener. The boolean is true only when an HTTP body came back and ResponseUtil accepts it.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.util.ResponseUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Sends the player's e-mail address to the stat server (rest/v1/email). */
public class EmailManager {
    public interface EmailResponseListener {
        void onResponse(boolean success);
    }

    private static final EmailManager INSTANCE = new EmailManager();

    public static EmailManager getInstance() {
        return INSTANCE;
    }

    public void email(String email, EmailResponseListener listener) {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        // Each call creates a fresh StatService from BaseRetrofit's current instance, so a changed
        // server URL takes effect on the next send.
        service.email(StatisticsManager.getInstance().getMobileJson(), email).enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                if (listener != null) {
                    // An HTTP error leaves body() null, so it is reported as false, just like a
                    // rejected answer.
                    listener.onResponse(response.body() != null && ResponseUtil.isResponseSucc(response.body()));
                }
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                if (listener != null) {
                    // Network failures also give false, so the listener cannot tell the failure
                    // cases apart.
                    listener.onResponse(false);
                }
            }
        });
    }
}
