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

/**
 * 按 RegisterAccount 的格式组包（header、uid，data 带 time 和 sign），发往当前线路。
 */
final class ServerRequest {
    static <T> void post(String header, Map<String, Object> data, OkHttpClientManager.ResultCallback<T> callback) {
        final String uid = MyApp.mClientMac;
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        data.put("sn", MyApp.mClientSn);
        data.put("time", time);
        data.put("sign", FunctionUtils.StringToMD5(time + FunctionUtils.StringToMD5(header + uid + time)));

        Map<String, Object> root = new LinkedHashMap<>();
        root.put("header", header);
        root.put("uid", uid);
        root.put("data", data);
        OkHttpClientManager.getInstance().post(new Gson().toJson(root), MyApp.getServer(), callback);
    }

    /** 应答的 error 字段，不是 JSON 时为整个应答 */
    static String error(String response) {
        try {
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
