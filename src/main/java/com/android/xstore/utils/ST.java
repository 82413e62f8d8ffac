/*
 * Shows toasts from any thread by posting to a main-looper handler. register must run first, since
 * sApp is null until then. showShort resolves the string on the calling thread, and showLong shows
 * the text as given.
 */
package com.android.xstore.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具：任何线程都可调用，显示在主线程。
 */
public final class ST {
    private static Application sApp;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void register(Application application) {
        sApp = application;
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(int resId) {
        show(sApp.getString(resId), Toast.LENGTH_SHORT);
    }

    private static void show(String text, int duration) {
        sHandler.post(() -> Toast.makeText(sApp, text, duration).show());
    }
}
