/*
 * Base screen for the store's activities. onCreate sets the subclass's layout, builds
 * mBaseHandler, keeps the window in immersive full screen, runs the subclass's view and data
 * setup, then registers broadcast receivers. The receivers post message codes to mBaseHandler, and
 * InceptMsg handles those same codes. It shows a blocking error dialog when the network drops, and
 * refreshes the matching row in the static adapters of MarketMainActivity and AppDetailActivity
 * when a package is installed. onDestroy reverses the setup: it dismisses the dialog, clears
 * queued messages and unregisters both receivers.
 */
package com.android.xstore.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.android.xstore.R;
import com.android.xstore.activity.AppDetailActivity;
import com.android.xstore.activity.MarketMainActivity;
import com.android.xstore.dialog.TipsDialog;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.ILog;
import com.android.xstore.utils.ThreadPoolService;

/**
 * 设定以及广播等
 */

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Message codes shared by sendMsg, the receivers and InceptMsg; NET_CONNECT has no case in
     * InceptMsg, so it reaches only the default branch.
     */
    private final static int NET_CONNECT = 7;
    private final static int SHOW_ERROR_DIALOG = 1;
    private final int INSTALL_SUCCESS = 18;
    public BaseHandler mBaseHandler;
    private TipsDialog mTipsDialog;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mInstallAppReceiver;
    /**
     * Set on every pause and never reset in this class, so subclasses can tell that the screen has
     * been paused at least once.
     */
    protected boolean pauseResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar at once; HideSystemBar later replaces this with the full
        // immersive flag set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // InitContentView is called twice, for the check and for the layout, so it must return the
        // same id each time; 0 means no layout is set here.
        if (InitContentView() != 0) {
            try {
                super.setContentView(InitContentView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The handler is built before manageReceiver because both receivers post to mBaseHandler.
        initBaseHandler();
        SetUiOnchanggeListener();
        HideSystemBar();
        InitView();
        InitDate();
        manageReceiver();
    }

    private void SetUiOnchanggeListener() {
        // Whenever the bar visibility changes, for example when a swipe brings the bars in, the
        // full-screen flags are set again, now with sticky immersive mode, unless the subclass
        // opts out through NeedPassHideSystemUI.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    if (NeedPassHideSystemUI()) {
                        return;
                    }
                    getWindow().getDecorView().setSystemUiVisibility
                            (
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            );
                }
        );
    }

    /**
     * 隐藏系统数据栏
     */
    protected void HideSystemBar() {
        // Plain immersive mode lets a swipe reveal the bars, and the listener from
        // SetUiOnchanggeListener then hides them again with the sticky flag.
        getWindow().getDecorView().setSystemUiVisibility
                (
                        View.SYSTEM_UI_FLAG_IMMERSIVE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * 是否需要不隐藏底部的虚拟键
     */
    protected abstract boolean NeedPassHideSystemUI();

    /**
     * 设定LAYOUT
     */
    protected abstract int InitContentView();

    /**
     * 页面初始化
     */
    protected abstract void InitView();

    /**
     * 数据初始化
     */
    protected abstract void InitDate();

    public void initBaseHandler() {
        mBaseHandler = new BaseHandler(this);
    }


    /**
     * Both handled codes call toString on msg.obj, so a sender must always attach a non-null
     * object.
     */
    public void InceptMsg(Message msg) {
        switch (msg.what) {
            case SHOW_ERROR_DIALOG:
                // Each error replaces the earlier dialog with a new non-cancelable one, and
                // confirming it finishes the activity. So a lost connection ends the screen.
                if (mTipsDialog != null) {
                    mTipsDialog.dismiss();
                }
                mTipsDialog = new TipsDialog(this, R.style.CustomDialog2);
                mTipsDialog.setMessage(msg.obj.toString());
                mTipsDialog.setCancelable(false);
                mTipsDialog.setOnLeftClickListener(getString(R.string.confirm),
                        () -> finish()
                );
                // A failure to show the dialog is only printed, so message handling still finishes
                // normally.
                try {
                    mTipsDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Example: installing a package posts its name; each adapter that exists redraws that
            // package's row, and the rebind reads the new local status for its badge.
            case INSTALL_SUCCESS:
                if (MarketMainActivity.mAdapter != null) {
                    MarketMainActivity.mAdapter.notifyItemChanged(
                            FunctionUtils.usePkgGetPosition(MarketMainActivity.mAppsBeanList, msg.obj.toString()));
                }
                if (AppDetailActivity.mAdapter != null) {
                    AppDetailActivity.mAdapter.notifyItemChanged(
                            FunctionUtils.usePkgGetPosition(AppDetailActivity.mRecommendList, msg.obj.toString()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Message.obtain reuses a pooled Message instead of allocating a new one on each call.
     */
    private void sendMsg(int what, Object msg) {//发送消息方法

        Message message = Message.obtain();
        message.what = what;
        message.obj = msg;
        mBaseHandler.sendMessage(message);
    }

    /**
     * 监听网络状态
     */
    public void manageReceiver() {
        // The network receiver is built only once, so later calls register the same instance
        // again.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        // A missing network-info extra counts as disconnected and brings up the
                        // error dialog with the connect_error text.
                        if (netInfo != null && netInfo.isConnected()) {
                            sendMsg(NET_CONNECT, "");
                        } else {
                            sendMsg(SHOW_ERROR_DIALOG, getString(R.string.connect_error));
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        // 使用了android.net.conn包名下的网络变化广播类型
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mReceiver, filter);

        // The package receiver is created and registered on a pool thread, so it may become active
        // after onCreate() returns. It is registered once, while the network receiver is
        // registered again on every call. The lock it shares with onDestroy() keeps it from
        // registering after destroy, or being unregistered before it is registered.
        ThreadPoolService.getInstance().addTask(() -> {
            synchronized (this) {
                if (mInstallAppReceiver == null && !isDestroyed()) {
                    mInstallAppReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                                // The intent data is a package URI, so the scheme-specific part is
                                // the bare name: package:com.example.app gives com.example.app.
                                String packageName = intent.getData().getSchemeSpecificPart();
                                Message message = Message.obtain();
                                message.what = INSTALL_SUCCESS;
                                message.obj = packageName;
                                mBaseHandler.sendMessage(message);
                                ILog.i("apk安装成功", "InstallApkFinish -- " + packageName);
                            }
                        }
                    };
                    IntentFilter filter1 = new IntentFilter();
                    filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter1.addDataScheme("package");
                    filter1.setPriority(Integer.MAX_VALUE);
                    registerReceiver(mInstallAppReceiver, filter1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILog.d(" toPlay onResume - " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseResume = true;
        ILog.d(" toPlay onPause - " + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps its window from outliving the activity.
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
        // Clears every queued message so that none is handled after the activity is destroyed.
        mBaseHandler.removeCallbacksAndMessages(null);
        if (mReceiver != null) {
            // mReceiver is non-null once onCreate has run manageReceiver, so after a normal start
            // this unregister runs once per destroy.
            unregisterReceiver(mReceiver);
        }
        synchronized (this) {
            if (mInstallAppReceiver != null) {
                unregisterReceiver(mInstallAppReceiver);
            }
        }
        super.onDestroy();
    }
}
