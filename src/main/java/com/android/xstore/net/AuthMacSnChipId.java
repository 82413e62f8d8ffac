/*
 * Posts the chip ID through ServerRequest, which adds sn, time and sign. execute uses the
 * authMacSnChipId header, and BindChipId reuses send with its own header.
 */
package com.android.xstore.net;

import com.android.xstore.utils.Client;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用 uid、sn 和芯片 ID 认证设备。
 */
public class AuthMacSnChipId {
    public void execute(Callback callback) {
        send("authMacSnChipId", callback);
    }

    /** 带芯片 ID 发送 header 请求，应答 success 时成功 */
    static void send(String header, Callback callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chipId", Client.getChipId());
        // Refusals and transport errors both end in onFailure, with no error text.
        ServerRequest.post(header, data, callback::onSuccess, error -> callback.onFailure(), error -> callback.onFailure());
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
