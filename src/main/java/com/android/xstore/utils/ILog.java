/*
 * Thin wrappers over android.util.Log; the one-argument d and e use the fixed xstore tag, and the
 * others take the caller's tag.
 */
package com.android.xstore.utils;

import android.util.Log;

/**
 * 日志工具，统一的默认标签。
 */
public final class ILog {
    private static final String TAG = "xstore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
