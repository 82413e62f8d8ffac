/*
 * A singleton that init installs as the default handler. Each uncaught exception is logged with
 * its stack trace under the shared tag, then passed to whichever handler was the default before.
 */
package com.android.xstore.utils;

import android.content.Context;
import android.util.Log;

/**
 * 记录未捕获的异常，再交给之前的处理者。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Without this check, a second init would save this handler as its own predecessor and
        // call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ILog.e("Crash in " + thread.getName() + ": " + Log.getStackTraceString(throwable));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
