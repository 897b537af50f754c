/*
 * Shared response handling for the config managers. The handler runs only when an HTTP body is
 * present and ResponseUtil accepts it. A missing body, a rejected answer or a network failure is
 * just logged under the caller's tag, and the handler is not called.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Enqueues a config request and hands a successful answer's (encrypted) content on. */
final class ConfigCall {
    interface ContentHandler {
        void onContent(String encryptedContent);
    }

    static void enqueue(String tag, Call<ResponseDTO> call, ContentHandler handler) {
        call.enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                ResponseDTO body = response.body();
                if (body == null || !ResponseUtil.isResponseSucc(body)) {
                    LogUtil.e(tag, "config failed: " + response.code());
                    return;
                }
                // The content is passed on still encrypted; each handler decodes it through its
                // own ResponseUtil method.
                handler.onContent(body.getContent());
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                LogUtil.e(tag, "config failed: " + t);
            }
        });
    }
}
