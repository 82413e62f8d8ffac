/*
 * Reads and writes strings in a private preferences file named after the package, fetched through
 * MyApp.getInstance() on each call, so the application must already exist. setString saves with
 * apply, which writes to disk in the background.
 */
package com.android.xstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.xstore.MyApp;

/**
 * 应用的 SharedPreferences，键按调用者给出的原样使用。
 */
public final class SP {
    private static SharedPreferences prefs() {
        MyApp app = MyApp.getInstance();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
