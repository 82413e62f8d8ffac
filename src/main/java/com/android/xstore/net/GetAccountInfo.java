/*
 * Posts an empty data map under getAccountInfo. A refusal passes the server's error text to
 * onFailure, and a failed request passes the exception message.
 */
package com.android.xstore.net;

import java.util.LinkedHashMap;

/**
 * 查询本机账号；失败时给出服务器的错误文字。
 */
public class GetAccountInfo {
    public void execute(Callback callback) {
        ServerRequest.post("getAccountInfo", new LinkedHashMap<>(), callback::onSuccess, callback::onFailure, callback::onFailure);
    }

    public interface Callback {
        void onSuccess();

        void onFailure(String error);
    }
}
