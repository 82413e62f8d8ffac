/*
 * Posts under getDomainList and, only on a success answer, stores the data array as JSON text
 * under a fixed preferences key. Errors are just logged and leave the stored list unchanged.
 */
package com.android.xstore.net;

import com.android.xstore.utils.ILog;
import com.android.xstore.utils.OkHttpClientManager;
import com.android.xstore.utils.SP;

import java.util.LinkedHashMap;

import okhttp3.Request;

/**
 * 取服务器的线路列表，存为 JSON 字符串数组，下次启动时由 MarketMainActivity.InitDate 读取。
 */
public class GetDomainList {
    public void execute() {
        ServerRequest.post("getDomainList", new LinkedHashMap<>(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ILog.w("GetDomainList", "failed: " + e);
            }

            @Override
            public void onResponse(String response) {
                if ("success".equals(ServerRequest.error(response))) {
                    // getAsJsonArray throws if data is not an array, and that exception escapes
                    // onResponse, which OkHttpClientManager does not route to onError.
                    SP.setString("UkU5TlFVbE9YMHhKVTFR", ServerRequest.data(response).getAsJsonArray().toString());
                }
            }
        });
    }
}
