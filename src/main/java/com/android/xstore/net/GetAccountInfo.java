package com.android.xstore.net;

import com.android.xstore.utils.OkHttpClientManager;

import java.util.LinkedHashMap;

import okhttp3.Request;

/**
 * 查询本机账号；失败时给出服务器的错误文字。
 */
public class GetAccountInfo {
    public void execute(Callback callback) {
        ServerRequest.post("getAccountInfo", new LinkedHashMap<>(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                String error = ServerRequest.error(response);
                if ("success".equals(error)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    public interface Callback {
        void onSuccess();

        void onFailure(String error);
    }
}
