/*
 * Delivers messages to a BaseActivity on the main thread, holding the activity only weakly so a
 * queued message cannot keep a closed screen in memory.
 */
package com.android.xstore.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：把消息交给 BaseActivity.InceptMsg，不持有已销毁的界面。
 */
public final class BaseHandler extends Handler {
    private final WeakReference<BaseActivity> mActivity;

    public BaseHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity activity = mActivity.get();
        // Once the activity has been collected, the message is dropped without any notice.
        if (activity != null) {
            activity.InceptMsg(msg);
        }
    }
}
