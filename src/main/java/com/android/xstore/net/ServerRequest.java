/*
 * Every request goes through post, which adds sn, time and sign to the caller's data map, wraps it
 * with header and uid, and posts the JSON to MyApp.getServer(). The Runnable and Failure form
 * splits String answers into success, refusal and transport error, while error and data read
 * fields of a raw answer.
 */
package com.android.xstore.net;

import com.android.xstore.MyApp;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 按 RegisterAccount 的格式组包（header、uid，data 带 time 和 sign），发往当前线路。
 */
final class ServerRequest {
    static <T> void post(String header, Map<String, Object> data, OkHttpClientManager.ResultCallback<T> callback) {
        final String uid = MyApp.mClientMac;
        // Unix time in seconds, which is also part of the signature.
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        // These puts change the caller's map itself.
        data.put("sn", MyApp.mClientSn);
        data.put("time", time);
        // sign is MD5(time + MD5(header + uid + time)), all as strings; for header getAccountInfo
        // at time 100, the inner hash covers "getAccountInfo" + uid + "100" and the outer one
        // covers "100" followed by that hash.
        data.put("sign", FunctionUtils.StringToMD5(time + FunctionUtils.StringToMD5(header + uid + time)));

        Map<String, Object> root = new LinkedHashMap<>();
        root.put("header", header);
        root.put("uid", uid);
        root.put("data", data);
        OkHttpClientManager.getInstance().post(new Gson().toJson(root), MyApp.getServer(), callback);
    }

    /** 应答的 error 为 success 时调 onSuccess，否则把该文字交给 onRefused；请求失败时把异常信息交给 onError */
    static void post(String header, Map<String, Object> data, Runnable onSuccess, Failure onRefused, Failure onError) {
        post(header, data, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // String.valueOf turns a null message into the text null.
                onError.accept(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                String error = error(response);
                if ("success".equals(error)) {
                    onSuccess.run();
                } else {
                    onRefused.accept(error);
                }
            }
        });
    }

    interface Failure {
        void accept(String error);
    }

    /** 应答的 error 字段，不是 JSON 时为整个应答 */
    static String error(String response) {
        try {
            // A non-object answer or a missing error field throws, and the whole answer text is
            // returned instead.
            return JsonParser.parseString(response).getAsJsonObject().get("error").getAsString();
        } catch (RuntimeException e) {
            return response;
        }
    }

    static JsonElement data(String response) {
        JsonObject object = JsonParser.parseString(response).getAsJsonObject();
        return object.get("data");
    }
}
