package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

/**
 * Stand-in for the OkGo HTTP library (not served by a registry): makes the GET requests that
 * OkDownload runs with OkHttp.
 */
public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
