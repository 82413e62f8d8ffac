/*
 * Shows the details of one app chosen from a shared app list, recommends up to four other apps
 * from that list, and runs the download and install of the chosen app through OkDownload. onCreate
 * reads the chosen bean and the list from MyApp statics, and may start a download at once. Each
 * onResume works out the local install status again, registers the download listener again, fills
 * in the views and rebuilds the recommendations. Download callbacks reach the UI by posting
 * through mBaseHandler. After the install, the task is removed, and its onRemove callback sends
 * INSTALL_SUCCESS_IN_THIS_APP to InceptMsg, which refreshes the button.
 */
package com.android.xstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.xstore.MyApp;
import com.android.xstore.R;
import com.android.xstore.adapter.MarketAdapter;
import com.android.xstore.base.BaseActivity;
import com.android.xstore.bean.DataApkDetailBean;
import com.android.xstore.databinding.ActivityAppDetailBinding;
import com.android.xstore.utils.ArithmeticUtil;
import com.android.xstore.utils.Client;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.ILog;
import com.android.xstore.utils.RvItemDecoration;
import com.android.xstore.utils.ST;
import com.android.xstore.utils.ThreadPoolService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

import top.jessi.scan.utils.Code;

public final class AppDetailActivity extends BaseActivity {
    /**
     * The app on display, taken from MyApp.mChooseAppBean in onCreate; its URL becomes
     * mDownloadUrl, the tag used for every OkDownload task lookup.
     */
    private DataApkDetailBean.DataBean.AppsBean mAppsBean;
    //保存应用列表的数据（应用信息）
    private List<DataApkDetailBean.DataBean.AppsBean> mAppsBeanList = new ArrayList<>();
    /**
     * Static and replaced by a new list each time initAppListAdapter runs, so it always holds the
     * most recently built recommendations.
     */
    public static List<DataApkDetailBean.DataBean.AppsBean> mRecommendList = new ArrayList<>();
    public static MarketAdapter mAdapter;
    private String mDownloadUrl;
    /**
     * Filled from FunctionUtils.getLocalAppStatus. showBtnStatus maps 0 to open, 1 to install, 2
     * to update and 4 to the QR hint, while the click handler acts only on 0, 1 and 2.
     */
    private int mChooseStatus;/*选中下载项的状态*/
    /**
     * Index of the shown app in mAppsBeanList, passed to the random picker so recommendations
     * leave it out; it is 0 when the extra is absent.
     */
    private int mChoosePosition;/*选中下载项在当前页的position*/
    /**
     * True unless the system property reads exactly "false", so a missing or empty property also
     * counts as true.
     */
    private boolean mChildLockStatus;
    private boolean mIsHomeJump;
    /**
     * Message code sent from the onRemove callback and handled in InceptMsg as a finished install.
     */
    private final int INSTALL_SUCCESS_IN_THIS_APP = 0x13;

    private ActivityAppDetailBinding mBinding;

    @Override
    protected int InitContentView() {
        mBinding = ActivityAppDetailBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        return 0;
    }

    @Override
    protected void InitView() {
        String appName = getPackageManager()
                .getApplicationLabel(getApplicationInfo()).toString();
        mBinding.marketdetailTvTitle.setText(appName);
        String version = FunctionUtils.getClientVersionInfo() + FunctionUtils.getMyVersionName(this);
        mBinding.marketdetailTvVersion.setText(version);
        setBtnClickListener();
    }

    @Override
    protected void InitDate() {
    }

    @Override
    protected boolean NeedPassHideSystemUI() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mChoosePosition = intent.getIntExtra("choosePosition", 0);
        mIsHomeJump = intent.getBooleanExtra("isHomeJump", false);
        mAppsBeanList = MyApp.mAppsBeanList;
        mAppsBean = MyApp.mChooseAppBean;
        // Needs MyApp.mChooseAppBean to be set by the caller before this activity starts, since
        // its URL is read here without a check.
        mDownloadUrl = mAppsBean.getUrl();

        //来自首页跳转，直接开始下载
        if (mIsHomeJump) {
            // A home-screen jump starts the download at once; downloadApk registers its own
            // listener, and onResume registers one again.
            downloadApk();
        }
    }

    @Override
    public void InceptMsg(Message msg) {
        super.InceptMsg(msg);
        // Hides the installing spinner, reads the status again (it becomes "open" once the package
        // is present), and restores the button background.
        if (msg.what == INSTALL_SUCCESS_IN_THIS_APP) {
            mBinding.marketdetailPbInstalling.setVisibility(View.INVISIBLE);
            mChooseStatus = FunctionUtils.getLocalAppStatus(mAppsBean);
            showBtnStatus();
            mBinding.marketdetailBtnStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_btn));
            ST.showShort(R.string.install_success);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so that coming back from an external installer shows the
        // current state.
        mChooseStatus = FunctionUtils.getLocalAppStatus(mAppsBean);

        setDownloadListener();
        showAppMessage();
        showRecommend();

        // Read on each resume rather than once, so a change made while the screen was paused takes
        // effect on the next click.
        mChildLockStatus = !"false".equals(Client.getSystemProperties(this, "persist.child.lock.app"));
        // For this package, the QR view is shown and filled from MyApp.mXCASTMobileBean when it
        // exists; this runs after showAppMessage, so it replaces a QR drawn there for status 4.
        if ("com.xbs.nbplayer.tv".equals(mAppsBean.getClassX())) {
            mBinding.marketdetailIvDownloadQr.setVisibility(View.VISIBLE);
            if (MyApp.mXCASTMobileBean != null) {
                showQr(MyApp.mXCASTMobileBean.getData().getUrl());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Unless the screen was opened from home, the market main screen is launched in a
                // new task before this one finishes; the key still goes on to super.
                if (!mIsHomeJump) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(AppDetailActivity.this, MarketMainActivity.class);
                    startActivity(intent);
                }
                AppDetailActivity.this.finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //展示相关推荐列表
    private void showRecommend() {
        // Four-column vertical grid, matching the up to four recommended items.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mBinding.marketdetailRvAppList.setLayoutManager(layoutManager);
        // showRecommend() runs on every resume, and the spacing is added only once.
        if (mBinding.marketdetailRvAppList.getItemDecorationCount() == 0) {
            if ("XPRO".equals(MyApp.mClientName)) {
                mBinding.marketdetailRvAppList.addItemDecoration(new RvItemDecoration(4, -2));
            } else {
                mBinding.marketdetailRvAppList.addItemDecoration(new RvItemDecoration(4, 0));
            }
        }
        /*获取随机不重复的不包含当前position的四个item序号*/
        initAppListAdapter();
    }

    private void initAppListAdapter() {
        ArrayList<Integer> randomNumList;
        // Asks for 4 indices, or size−1 when the list has four or fewer entries, all in range
        // 0..size−1; a list of 3 asks for 2 indices, which are all the apps except the current
        // one.
        if (mAppsBeanList.size() > 4) {
            randomNumList = FunctionUtils.getRandomNumArr(4, mChoosePosition, 0, mAppsBeanList.size() - 1);
        } else {
            randomNumList = FunctionUtils.getRandomNumArr(mAppsBeanList.size() - 1, mChoosePosition, 0, mAppsBeanList.size() - 1);
        }
        mRecommendList = new ArrayList<>();
        for (int i = 0; i < randomNumList.size(); i++) {
            mRecommendList.add(mAppsBeanList.get(randomNumList.get(i)));
        }
        mAdapter = new MarketAdapter(mRecommendList, new MarketAdapter.OnItemStateListener() {
            /*推荐列表点击跳转进入新的app详情页*/
            @Override
            public void onItemClick(View view, int position) {
                // Maps the adapter position back to the app's index in the full list, so the new
                // detail page leaves itself out; no isHomeJump extra is passed, so it defaults to
                // false.
                int choosePosition = randomNumList.get(position);
                MyApp.mChooseAppBean = mRecommendList.get(position);
                Intent intent = new Intent(AppDetailActivity.this, AppDetailActivity.class);
                intent.putExtra("choosePosition", choosePosition);
                startActivity(intent);
                // Finishing here keeps detail pages from piling up as the user moves through
                // recommendations.
                AppDetailActivity.this.finish();
            }

            @Override
            public void onItemFocusChange(View view, int position) {
            }
        });
        mBinding.marketdetailRvAppList.setAdapter(mAdapter);
    }

    private void showAppMessage() {
        //加载应用icon
        Glide.with(this).load(mAppsBean.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.app_icon).error(R.mipmap.app_icon).fitCenter().into(mBinding.marketdetailIvAppIcon);
        String versionTip = getString(R.string.version) + mAppsBean.getVer();
        mBinding.marketdetailTvAppVersion.setText(versionTip);
        mBinding.marketdetailTvAppName.setText(mAppsBean.getTypeName());
        //保留两位小数
        String fileSize = Math.round(Long.parseLong(mAppsBean.getFilesize()) / 1024.0 / 1024.0 * 100.0) / 100.0 + "MB";
        String sizeTip = getString(R.string.size) + fileSize;
        mBinding.marketdetailTvAppSize.setText(sizeTip);
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // upload_time is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects.
        String uploadTime = simpleDateFormat.format(new Date(Long.parseLong(mAppsBean.getUpload_time()) * 1000));
        String dateTip = getString(R.string.release_date) + uploadTime;
        mBinding.marketdetailTvAppDate.setText(dateTip);
        String content = mAppsBean.getContent();
        // Descriptions longer than seven lines get a smaller font so more of the text fits.
        if (FunctionUtils.countStrLines(content) > 7) {
            mBinding.marketdetailTvAppContent.setTextSize(9);
        }
        mBinding.marketdetailTvAppContent.setText(content);

        showBtnStatus();
    }

    /**
     * 显示按钮的状态：打开、安装、更新或二维码提示。
     */
    private void showBtnStatus() {
        // Hides the progress bar and makes the button clickable again before setting the label for
        // the current status.
        showDownloadProgress(false);
        switch (mChooseStatus) {
            case 0:
                mBinding.marketdetailTvStatus.setText(R.string.open);
                break;
            case 1:
                mBinding.marketdetailTvStatus.setText(R.string.install);
                break;
            case 2:
                mBinding.marketdetailTvStatus.setText(R.string.update);
                break;
            // Status 4 puts a QR code of the download URL in place of an action; any status not
            // listed leaves the label unchanged.
            case 4:
                mBinding.marketdetailTvStatus.setTextSize(8);
                mBinding.marketdetailTvStatus.setText(R.string.qrcode_tips);
                mBinding.marketdetailIvDownloadQr.setVisibility(View.VISIBLE);
                showQr(mDownloadUrl);
                break;
        }
    }

    private void showQr(String url) {
        // Both codes are square, 336 pt converted to pixels for the current screen.
        int qrHeight = AutoSizeUtils.pt2px(this, 336);
        Bitmap bitmap = Code.generateQrCode(url, qrHeight, qrHeight);
        if (bitmap != null) {
            mBinding.marketdetailIvDownloadQr.setImageBitmap(bitmap);
        }
        //显示本机ip的二维码
        String ip = FunctionUtils.getIpAddressString();
        Bitmap ipBitmap = Code.generateQrCode(ip, qrHeight, qrHeight);
        if (ipBitmap != null) {
            mBinding.marketdetailIvConnectQr.setImageBitmap(ipBitmap);
        }
    }

    private void setBtnClickListener() {
        mBinding.marketdetailBtnStatus.setOnClickListener(v -> {
            String packageName = mAppsBean.getClassX();
            // Goes on only when mChildLockStatus is true or the package is one of the two named
            // kids apps; otherwise it shows the locked toast and stops.
            if (!(mChildLockStatus || "com.smalls.xpluskids".equals(packageName)
                    || "com.google.android.youtube.tvkids".equals(packageName))) {
                ST.showShort(R.string.child_lock_locked);
                return;
            }
            // Status 0 launches the installed app; 1 and 2 both download; any other status does
            // nothing on click.
            switch (mChooseStatus) {
                case 0:
                    FunctionUtils.launchApp(this, packageName);
                    break;
                case 1:
                case 2:
                    downloadApk();
                    break;
            }
        });
    }

    /**
     * 根据下载进度，设置下载状态文字显示
     *
     * @param downloadProgress 下载进度
     */
    private void changeToShowDownloading(float downloadProgress) {
        // Posted through mBaseHandler so the view changes run on that handler's thread and not on
        // the thread that reported progress.
        mBaseHandler.post(() -> {
            showDownloadProgress(true);
            // The bar takes the whole-number part while the label keeps the decimals: 45.67 shows
            // 45 on the bar and "45.67 %" as text.
            int progress = (int) downloadProgress;
            mBinding.marketdetailPbDownloading.setProgress(progress);
            String progressShow = downloadProgress + " %";
            mBinding.marketdetailTvStatus.setText(progressShow);
            ILog.d("正在下载", mAppsBean.getTypeName() + " ----- DownloadProgress：" + progressShow);
        });
    }

    private void showDownloadProgress(boolean isDownloading) {
        mBinding.marketdetailPbDownloading.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);
        // The button cannot be clicked while a download runs, so a second download of the same URL
        // cannot be started from it.
        mBinding.marketdetailBtnStatus.setClickable(!isDownloading);
    }

    /*开始下载apk*/
    private void downloadApk() {
        // Runs on a pool thread. The task is tagged with mDownloadUrl and saved before it starts,
        // and the listener is then registered so progress reaches this screen.
        ThreadPoolService.getInstance().addTask(() -> {
            // 普通下载
            GetRequest<File> request = OkGo.get(mDownloadUrl);
            OkDownload.request(mDownloadUrl, request)
                    .save()
                    .start();
            //注册监听
            setDownloadListener();
        });
    }

    private void downloadFinish() {
        mBaseHandler.post(() -> {
            showDownloadProgress(false);
            // The installing spinner takes focus while the status text reads "installing".
            mBinding.marketdetailPbInstalling.setVisibility(View.VISIBLE);
            mBinding.marketdetailPbInstalling.requestFocus();
            mBinding.marketdetailTvStatus.setText(R.string.installing);
        });
    }


    private void setDownloadListener() {
        ThreadPoolService.getInstance().addTask(() -> {
            // When no task exists for the URL, nothing is registered and the button keeps its
            // status label.
            if (OkDownload.getInstance().hasTask(mDownloadUrl)) {
                int downloadStatus = OkDownload.getInstance().getTask(mDownloadUrl).progress.status;
                ILog.i("当前下载状态", "downloadStatus -- " + downloadStatus);
                // A task that already finished, for example one seen again on resume, switches
                // straight to the installing view.
                if (downloadStatus == Progress.FINISH) {
                    downloadFinish();
                }
                OkDownload.getInstance().getTask(mDownloadUrl)
                        .register(new DownloadListener(mDownloadUrl) {
                            @Override
                            public void onStart(Progress progress) {
                            }

                            @Override
                            public void onProgress(Progress progress) {
                                // The fraction runs from 0 to 1 and becomes a percentage with two
                                // decimals: 0.4567 gives 45.67.
                                double downloadProgress = ArithmeticUtil.mul(progress.fraction, 100, 2);
                                changeToShowDownloading((float) downloadProgress);
                            }

                            @Override
                            public void onError(Progress progress) {
                            }

                            @Override
                            public void onFinish(File file, Progress progress) {
                                ILog.i("apk下载成功", "DownloadApkFinish -- " + mAppsBean.getClassX());
                                // Install runs on a pool thread: a silent install when the app
                                // holds system permissions, otherwise the system installer with a
                                // notice.
                                ThreadPoolService.getInstance().addTask(() -> {
                                    downloadFinish();
                                    if (!FunctionUtils.appHasSystemPermissions(getApplicationContext())) {
                                        //APK下载完成后，调用系统的安装方法
                                        FunctionUtils.installAppWithNotice(AppDetailActivity.this, file);
                                    } else {
                                        FunctionUtils.installAppWithSilently(AppDetailActivity.this, file);
                                    }
                                    // A request with the same URL tag is built only so its stored
                                    // task record can be removed after the install call.
                                    GetRequest<File> request = OkGo.get(mDownloadUrl);
                                    OkDownload.request(mDownloadUrl, request).remove();
                                });
                            }

                            @Override
                            public void onRemove(Progress progress) {
                                // The package name goes in obj, and the message code tells
                                // InceptMsg to show the install as successful.
                                Message message = Message.obtain();
                                message.what = INSTALL_SUCCESS_IN_THIS_APP;
                                message.obj = mAppsBean.getClassX();
                                mBaseHandler.sendMessage(message);
                            }
                        });
            }
        });
    }
}
