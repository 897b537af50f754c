/*
 * Wraps the message in a ContentBean body, posts it with the mobile JSON, and tells an optional
 * listener whether the server accepted it. With a null listener the request is still sent, and its
 * outcome is dropped.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.ContentBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.util.ResponseUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Posts a player's feedback message to the stat server (rest/v1/feedback). */
public class FeedbackManager {
    public interface FeedbackListener {
        void onFeedback(boolean success);
    }

    private static final FeedbackManager INSTANCE = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    public void feedback(String message, FeedbackListener listener) {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        // getMobileJson is read when the request is built, so the request carries the ids known at
        // this moment.
        service.feedback(StatisticsManager.getInstance().getMobileJson(), new ContentBean(message))
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        if (listener != null) {
                            // Success needs both a non-null body, which Retrofit gives only for
                            // 2xx responses, and ResponseUtil's approval.
                            listener.onFeedback(response.body() != null && ResponseUtil.isResponseSucc(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        if (listener != null) {
                            // A network failure is reported the same way as a rejection.
                            listener.onFeedback(false);
                        }
                    }
                });
    }
}
