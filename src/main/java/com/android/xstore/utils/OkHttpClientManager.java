/*
 * One shared OkHttpClient posts JSON bodies asynchronously. Each ResultCallback subclass records
 * its type argument, which decides whether the body is handed over as raw text or parsed by Gson.
 * Callbacks run on OkHttp's worker thread, so UI work must be posted to the main thread.
 */
package com.android.xstore.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 以 JSON 发送 POST，回调在网络线程上执行。
 */
public final class OkHttpClientManager {
    private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Gson mGson = new Gson();

    public static OkHttpClientManager getInstance() {
        return INSTANCE;
    }

    public <T> void post(String json, String url, ResultCallback<T> callback) {
        Request request;
        try {
            // A malformed url throws here, before any call, so onError runs on the caller's thread
            // with a null request.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        } catch (IllegalArgumentException e) {
            callback.onError(null, e);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                // try-with-resources closes the response before onResponse runs, so the body must
                // be read inside the block.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Non-2xx statuses become an error that carries the code, such as HTTP
                        // 500.
                        throw new IOException("HTTP " + r.code());
                    }
                    String body = r.body().string();
                    if (callback.mType == String.class) {
                        @SuppressWarnings("unchecked")
                        T text = (T) body;
                        result = text;
                    } else {
                        result = mGson.fromJson(body, callback.mType);
                    }
                } catch (Exception e) {
                    callback.onError(call.request(), e);
                    return;
                }
                // Called outside the try, so an exception thrown by onResponse is not reported
                // through onError.
                callback.onResponse(result);
            }
        });
    }

    public abstract static class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // Needs a direct subclass that names its type, such as new
            // ResultCallback<UpdateBean>() {}; with a raw subclass the cast fails.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
