package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's transfer progress (not served by a registry): status and the fraction done.
 */
public final class Progress {
    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public volatile int status = NONE;
    /** 0 to 1 */
    public volatile float fraction;
}
