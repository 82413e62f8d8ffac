/*
 * Runs once per process start: it records device identifiers in static fields, sets up the event,
 * crash, HTTP, download, Bugly and screen-scaling libraries, and then rewrites the Config server
 * addresses based on the device name, system permission and package name. The static fields are
 * shared across the app, and getServer maps the error counter mHostErrorSum to one of those
 * addresses.
 */
package com.android.xstore;

import android.app.Application;

import com.android.xstore.bean.DataApkDetailBean;
import com.android.xstore.bean.UpdateBean;
import com.android.xstore.misc.Config;
import com.android.xstore.utils.Client;
import com.android.xstore.utils.CrashHandler;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.ST;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public final class MyApp extends Application {
    private static MyApp sMyApp;
    /** Android 本机Mac地址 */
    public static String mClientMac;
    public static String mClientSn;
    public static String mClientName;

    public static UpdateBean mXCASTMobileBean;
    /** 服务器汇总的应用列表 */
    public static List<DataApkDetailBean.DataBean.AppsBean> mAppsBeanList = new ArrayList<>();
    /** 应用详情 一次只选择应用进行操作 */
    public static DataApkDetailBean.DataBean.AppsBean mChooseAppBean = new DataApkDetailBean.DataBean.AppsBean();

    // 服务器错误计数，用于选择线路
    public static int mHostErrorSum = 0;

    @Override
    public void onCreate() {
        // The order matters: initData fills mClientMac and mClientName, which initConfig passes to
        // Bugly and setNetRequestUrl switches on.
        super.onCreate();
        initData();
        initConfig();
        initDisplay();
        setNetRequestUrl();
    }

    /**
     * Returns null until onCreate has run initData.
     */
    public static MyApp getInstance() {
        return sMyApp;
    }

    //初始化数据
    private void initData() {
        // 初始化运行环境
        sMyApp = this;
        // These three identifiers become the Bugly device ID and model, and the name also chooses
        // the server addresses.
        mClientMac = Client.getUid(this);
        mClientSn = Client.getSn(this);
        mClientName = Client.getName(this);

    }

    //多进程初始化
    private void initConfig() {
        //初始化多进程事件发送工具
        ST.register(this);
        //初始化异常捕捉工具
        CrashHandler.getInstance().init(this);
        //初始化okgo
        OkGo.getInstance().init(this);
        //下载保存文件目录
        OkDownload.getInstance().setFolder(getFilesDir().getAbsolutePath());
        // 添加Bugly崩溃平台
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setDeviceID(mClientMac);
        strategy.setDeviceModel(mClientName);
        strategy.setEnableCatchAnrTrace(false); // 禁止ANR监控
        strategy.setEnableRecordAnrMainStack(true); // 收集ANR时主线程的堆栈
        // The third argument, false, turns off Bugly's debug mode.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    //多进程初始化
    private void initDisplay() {
        // Layout units are scaled in PT only, with DP and SP scaling disabled, and are based on
        // screen height using the full device size.
        AutoSize.initCompatMultiProcess(this);
        AutoSizeConfig.getInstance()
                .getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.PT);
        AutoSizeConfig
                .getInstance()
                .setBaseOnWidth(false)
                .setUseDeviceSize(true)
        ;
    }

    /** 线路选择 */
    public static String getServer() {
        // Each counter value selects one address. For example, 0 gives serverUrl6, 3 gives
        // serverUrl3 and 6 gives serverIP, while 8 or any negative value falls to the default and
        // gives serverUrl6 again.
        switch (mHostErrorSum){
            case 1:
                return Config.serverUrl1;
            case 2:
                return Config.serverUrl2;
            case 3:
                return Config.serverUrl3;
            case 4:
                return Config.serverUrl4;
            case 5:
                return Config.serverUrl5;
            case 6:
                return Config.serverIP;
            case 7:
                return Config.serverIP2;
            case 0:
            default:
                return Config.serverUrl6;
        }
    }

    /** 设置请求接口地址 */
    private void setNetRequestUrl() {
        // Without system permissions, every device except XPRO gets the primary host and returns
        // early, skipping both the device switch and the package check below.
        if (!FunctionUtils.appHasSystemPermissions(this) && !"XPRO".equals(mClientName)){
            Config.serverUrl6 = "http://primary.example:2052";
            Config.serverIP = "http://primary.example:2052";
            return;
        }
        // mClientName must be non-null here, since a switch on a null String throws
        // NullPointerException. The XPLUS and Tourobox groups set only serverUrl1 and serverIP,
        // leaving serverUrl6 at its Config value.
        switch (mClientName){
            case "XPLUS":
            case "XPLUS_V3":
            case "XPRO":
                Config.serverUrl1 = "http://mirror-a.example:2052";
                Config.serverIP = "http://203.0.113.10:2052";
                break;
            case "Tourobox":
            case "TouroboxPro":
            case "T-stick":
                Config.serverUrl1 = "http://mirror-b.example:2052";
                Config.serverIP = "http://mirror-b.example:2052";
                break;
            default:
                Config.serverUrl6 = "http://primary.example:2052";
                Config.serverIP = "http://primary.example:2052";
                break;
        }

        // This runs after the switch, so for these packages it overrides serverUrl6 and serverIP,
        // while any serverUrl1 set above stays in place.
        if ("com.android.xstore.gstore".equals(getPackageName()) ||
                "com.android.xstore.gstore2".equals(getPackageName())){
            Config.serverUrl6 = "http://primary.example:2052";
            Config.serverIP = "http://primary.example:2052";
        }
    }
}
