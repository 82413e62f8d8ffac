package com.lzy.okgo.request;

/**
 * Stand-in for OkGo's GET request (not served by a registry): the URL to fetch.
 */
public final class GetRequest<T> {
    private final String mUrl;

    public GetRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
