/*
 * Runs the app market screen: a six-column grid of apps with a banner strip above it, filled from
 * a server list. On start it chooses an auth chain by package name, and every chain that succeeds
 * ends in getAppList. getAppList builds a signed JSON request on a worker thread and stores the
 * reply in the static mAppsBeanList. The INIT_UI message then fills the adapter, builds the banner
 * and opens any package requested through the intent. InitView must build the adapter before
 * InitDate starts a fetch, because INIT_UI only hands new data to mAdapter.
 */
package com.android.xstore.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.xstore.MyApp;
import com.android.xstore.R;
import com.android.xstore.adapter.MarketAdapter;
import com.android.xstore.base.BaseActivity;
import com.android.xstore.bean.DataApkDetailBean;
import com.android.xstore.databinding.ActivityMarketMainBinding;
import com.android.xstore.dialog.InputCodeDialog;
import com.android.xstore.misc.Config;
import com.android.xstore.net.AuthMacSnChipId;
import com.android.xstore.net.BindAccount;
import com.android.xstore.net.BindChipId;
import com.android.xstore.net.CheckUpdate;
import com.android.xstore.net.GetAccountInfo;
import com.android.xstore.net.GetDomainList;
import com.android.xstore.net.RegisterAccount;
import com.android.xstore.utils.DoFile;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.ILog;
import com.android.xstore.utils.OkHttpClientManager;
import com.android.xstore.utils.RvItemDecoration;
import com.android.xstore.utils.SP;
import com.android.xstore.utils.ST;
import com.android.xstore.utils.ThreadPoolService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarketMainActivity extends BaseActivity {
    /**
     * Values for msg.what, routed through mBaseHandler to InceptMsg; sendMsg uses the first and a
     * successful list fetch uses the second.
     */
    private final int SHOW_ERROR_DIALOG = 1;
    private final int INIT_UI = 2;
    private ActivityMarketMainBinding mBinding;
    /**
     * Replaced as a whole on each successful fetch rather than filled in place; jumpAppDetail,
     * initBanner, onNewIntent and the banner click all index into it, and jumpAppDetail copies it
     * into MyApp.
     */
    public static List<DataApkDetailBean.DataBean.AppsBean> mAppsBeanList;
    private String mPkgName;
    /**
     * Holds only the apps whose is_show_banner is 1, rebuilt by initBanner; mBannerPosition
     * indexes this list, not mAppsBeanList, and onPageSelected keeps it current.
     */
    private List<DataApkDetailBean.DataBean.AppsBean> mBannerList;
    private int mBannerPosition;
    public static MarketAdapter mAdapter;
    /**
     * Written on the network callback and read on the worker that builds the next request, hence
     * volatile; it starts at 0 and then takes whatever page number the server returns.
     */
    private volatile int mPage = 0;
    private final String CLIENT_NAME_XPRO = "XPRO";
    private final String CLIENT_NAME_XPLUS = "XPLUS";
    private InputCodeDialog mCodeDialog;


    @Override
    protected boolean NeedPassHideSystemUI() {
        return false;
    }

    @Override
    protected int InitContentView() {
        mBinding = ActivityMarketMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        return 0;
    }

    @Override
    protected void InitView() {
        mBinding.marketTvUid.setText(MyApp.mClientMac);
        mBinding.marketTvTitle.setText(getPackageManager().getApplicationLabel(getApplicationInfo()).toString());
        // The client version info and the package's version name are joined with no separator.
        String myVerName = FunctionUtils.getClientVersionInfo() + FunctionUtils.getMyVersionName(this);
        mBinding.marketTvVersion.setText(myVerName);
        //初始化列表
        initAdapter();
        //删除缓存文件
        deleteCacheFile();
    }


    @Override
    protected void InitDate() {
        //获取传过来的数据
        getIntentData();
        // gstore runs account lookup and then device auth; gstore2 first applies a stored server
        // list and then runs device auth with a register fallback; any other package fetches the
        // list at once.
        if ("com.android.xstore.gstore".equals(getPackageName())) {
            authDevice();
        } else if ("com.android.xstore.gstore2".equals(getPackageName())) {
            // A stored JSON array of strings: element 0 goes to serverUrl6, 1 to serverUrl1 and 2
            // to serverUrl2, and anything after that is ignored. For example, a two-element array
            // sets only serverUrl6 and serverUrl1.
            String jsonStr = SP.getString("UkU5TlFVbE9YMHhKVTFR", "");
            if (!TextUtils.isEmpty(jsonStr)) {
                List<String> stringList = new Gson().fromJson(jsonStr, new TypeToken<List<String>>() {
                }.getType());
                int size = stringList.size();
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        Config.serverUrl6 = stringList.get(0);
                    } else if (i == 1) {
                        Config.serverUrl1 = stringList.get(1);
                    } else if (i == 2) {
                        Config.serverUrl2 = stringList.get(2);
                    }
                }
            }
            // Started without waiting for its result, so authMacSnChipId and the list fetch run
            // against whatever Config holds at this moment.
            new GetDomainList().execute();
            authMacSnChipId();
        } else {
            getAppList();
        }
        // After the stored line list is applied, so the update check asks the same line.
        checkUp();
    }

    /**
     * Chains GetAccountInfo, then AuthMacSnChipId, then getAppList. A failure at either step posts
     * goToActivation to mBaseHandler so the dialog is built on the handler's thread, and an
     * account error is also shown as a long toast.
     */
    private void authDevice() {
        new GetAccountInfo().execute(new GetAccountInfo.Callback() {
            @Override
            public void onSuccess() {
                new AuthMacSnChipId().execute(new AuthMacSnChipId.Callback() {
                    @Override
                    public void onSuccess() {
                        getAppList();
                    }

                    @Override
                    public void onFailure() {
                        mBaseHandler.post(() -> goToActivation());
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                ST.showLong(error);
                mBaseHandler.post(() -> goToActivation());
            }
        });
    }

    /**
     * If device auth fails, this registers an account and binds the chip id, then fetches the
     * list. If registration or binding fails, nothing further runs and the list is never
     * requested.
     */
    private void authMacSnChipId() {
        new AuthMacSnChipId().execute(new AuthMacSnChipId.Callback() {
            @Override
            public void onSuccess() {
                getAppList();
            }

            @Override
            public void onFailure() {
                new RegisterAccount(MarketMainActivity.this).execute(new RegisterAccount.Callback() {
                    @Override
                    public void onSuccess() {
                        new BindChipId().execute(new BindChipId.Callback() {
                            @Override
                            public void onSuccess() {
                                getAppList();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
    }

    /**
     * The code the user enters is sent to BindAccount. On success it is stored under the same key
     * that getAppList reads to fill marketTvAccount, so the account line shows the code once the
     * list loads.
     */
    private void goToActivation() {
        mCodeDialog = new InputCodeDialog(this, new InputCodeDialog.InputDialogCB() {

            @Override
            public void onBtnOnclick(String code) {
                new BindAccount(MarketMainActivity.this).execute(code, new BindAccount.Callback() {
                    @Override
                    public void onSuccess() {
                        SP.setString("UVVOVVNWWkJWRWxQVGw5QlEwTlBWVTVV", code);
                        mCodeDialog.dismiss();
                        ST.showLong("Activation Success, Please wait");
                        getAppList();
                    }
                });

            }

            @Override
            public void OnBackDismiss() {

            }
        });
        mCodeDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Only the key release is acted on, so a single Back press closes the dialog and
            // finishes the activity once; returning false leaves the event for the dialog's own
            // handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCodeDialog.dismiss();
                    finish();
                }
            }
            return false;
        });
        mCodeDialog.show();
    }

    @Override
    public void InceptMsg(Message msg) {
        super.InceptMsg(msg);
        switch (msg.what) {
            case SHOW_ERROR_DIALOG:
                mBinding.playPb.setVisibility(View.GONE);
                break;
            case INIT_UI:
                ILog.d("共有应用", "appList:" + mAppsBeanList.size());
                // The grid has six columns, so more than six apps means a second row, and the
                // down-arrow hint appears. For example, 7 apps fill two rows; 6 apps fit in one
                // and no hint is shown.
                if (mAppsBeanList.size() > 6) {
                    mBinding.marketIvDownIcon.setVisibility(View.VISIBLE);
                }
                mBinding.playPb.setVisibility(View.GONE);
                mBinding.marketBanner.setVisibility(View.VISIBLE);

                mAdapter.setData(mAppsBeanList);
                mAdapter.notifyDataSetChanged();
                // Focus can go to the first child only after layout, and an empty list has none.
                // The listener removes itself so this runs once.
                mBinding.marketRvAppList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mBinding.marketRvAppList.getChildCount() > 0) {
                            mBinding.marketRvAppList.getChildAt(0).requestFocus();
                        }
                        mBinding.marketRvAppList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                initBanner();
                // 初始化完成，检查是否有Intent传过来的包
                if (mPkgName != null) {
                    // If the package is not in the list, a negative position reaches jumpAppDetail
                    // and nothing opens.
                    jumpAppDetail(FunctionUtils.usePkgGetPosition(mAppsBeanList, mPkgName), true);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The package is kept even when no jump happens here, so the next INIT_UI also tries to
        // open it.
        mPkgName = intent.getStringExtra("pkg");
        ILog.i("桌面跳转", "needDownloadApk -- " + mPkgName);
        if (mPkgName != null && mAdapter != null) {
            jumpAppDetail(FunctionUtils.usePkgGetPosition(mAppsBeanList, mPkgName), true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Centre on the banner opens the app shown on the current banner page by looking its
            // classX up in the full list; XPRO clients skip this. The key is still passed to super
            // either way.
            if (mBinding.marketBanner.hasFocus() && !CLIENT_NAME_XPRO.equals(MyApp.mClientName)) {
                String className = mBannerList.get(mBannerPosition).getClassX();
                int position = FunctionUtils.usePkgGetPosition(mAppsBeanList, className);
                jumpAppDetail(position, false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取传过来的数据
     */
    private void getIntentData() {
        // The intent is read in a handler post rather than inline, so mPkgName is set once the
        // posted task runs; INIT_UI, which reads it, comes only after a network round trip.
        mBaseHandler.post(() -> {
            Intent intent = getIntent();
            mPkgName = intent.getStringExtra("pkg");
            ILog.i("桌面跳转", "needDownloadApk -- " + mPkgName);
        });
    }

    /**
     * Deletes, on a worker thread, the .apk files directly inside the app's files directory;
     * subdirectories are not searched, and each result is only logged.
     */
    private void deleteCacheFile() {
        ThreadPoolService.getInstance().addTask(() -> {
            File filesDir = getFilesDir().getAbsoluteFile();
            if (filesDir.exists()) {
                File[] files = filesDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.exists() && file.getName().endsWith(".apk")) {
                            boolean delete = file.delete();
                            ILog.d(file.getName() + " --> delete --> " + delete);
                        }
                    }
                }
            }
        });
    }

    /**
     * The detail screen is handed the list and the chosen bean through MyApp, and the index
     * through the choosePosition extra. A negative position, meaning a package that was not found,
     * does nothing.
     */
    private void jumpAppDetail(int position, boolean isHomeJump) {
        if (position >= 0) {
            MyApp.mAppsBeanList = MarketMainActivity.mAppsBeanList;
            MyApp.mChooseAppBean = MarketMainActivity.mAppsBeanList.get(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(MarketMainActivity.this, AppDetailActivity.class);
            intent.putExtra("choosePosition", position);
            intent.putExtra("isHomeJump", isHomeJump);
            startActivity(intent);
        }
    }

    /**
     * Both update checks run one after the other in a single worker task: one for this store with
     * its own version name, and one for a second package with version "v0".
     */
    private void checkUp() {
        ThreadPoolService.getInstance().addTask(() -> {
            CheckUpdate.check(this, FunctionUtils.getVersionName(this), "xstore_gstore2");
            CheckUpdate.check(this, "v0", "xcast_mobile");
        });
    }

    private void initAdapter() {
        // Six columns matches the size > 6 check in InceptMsg and the row thresholds of 6 and 12
        // in the key listener below.
        final GridLayoutManager manager = new GridLayoutManager(this, 6);
        manager.supportsPredictiveItemAnimations();
        manager.setOrientation(RecyclerView.VERTICAL);
        mBinding.marketRvAppList.setLayoutManager(manager);
        mBinding.marketRvAppList.setHasFixedSize(true);
        if (CLIENT_NAME_XPRO.equals(MyApp.mClientName))
            mBinding.marketRvAppList.addItemDecoration(new RvItemDecoration(6, 1));
        else
            mBinding.marketRvAppList.addItemDecoration(new RvItemDecoration(6, 0));

        // Built with whatever mAppsBeanList holds at this point; INIT_UI later swaps in the
        // fetched list with setData.
        mAdapter = new MarketAdapter(mAppsBeanList, new MarketAdapter.OnItemStateListener() {
            @Override
            public void onItemClick(View view, int position) {
                jumpAppDetail(position, false);
            }

            @Override
            public void onItemFocusChange(View view, int position) {
                // Run 10 ms after the focus event so hasFocus reflects where focus went; only the
                // banner's background changes, and only when there are banner items.
                mBaseHandler.postDelayed(() -> {
                    if (mBannerList != null && mBannerList.size() != 0) {
                        if (mBinding.marketBanner.hasFocus()) {
                            mBinding.marketIvBanner.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_banner));
                        } else {
                            mBinding.marketIvBanner.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.normal_banner));
                        }
                    }
                }, 10);
                // 第一行按下键滚到列表，前两行按上键滚回顶部
                view.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (position < 6 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            mBinding.marketScrollview.post(() -> mBinding.marketScrollview.smoothScrollTo(0, 630));
                        } else if (position < 12 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            mBinding.marketScrollview.post(() -> mBinding.marketScrollview.smoothScrollTo(0, 0));
                        }
                    }
                    return false;
                });
            }
        });
        mBinding.marketRvAppList.setAdapter(mAdapter);
    }

    private void initBanner() {
        mBannerList = new ArrayList<>();
        int size = mAppsBeanList.size();
        for (int i = 0; i < size; i++) {
            if (mAppsBeanList.get(i).getIs_show_banner() == 1)
                mBannerList.add(mAppsBeanList.get(i));
        }
        // With no banner apps the carousel is hidden and a bundled image shows instead; setData
        // still runs below with the empty list.
        if (mBannerList.size() == 0) {
            mBinding.marketBanner.setVisibility(View.GONE);
            mBinding.marketIvBanner.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.banner).into(mBinding.marketIvBanner);
        }

        // A single page gets no autoplay, so it does not cycle onto itself.
        if (mBannerList.size() == 1) {
            mBinding.marketBanner.setAutoPlayAble(false);
        }
        mBinding.marketBanner.setData(mBannerList, null);
        // Images come from banner_img with all disk caching on. A click ignores the adapter's
        // position and uses mBannerPosition, which the page listener keeps. The lookup and the
        // startActivity call run inside a thread-pool task.
        mBinding.marketBanner.setAdapter((BGABanner.Adapter<ImageView, DataApkDetailBean.DataBean.AppsBean>) (banner, itemView, model, position) -> {
            if (model != null) {
                Glide.with(this).load(model.getBanner_img()).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(itemView);
            }
            itemView.setOnClickListener(v -> ThreadPoolService.getInstance().addTask(() -> {
                String className = mBannerList.get(mBannerPosition).getClassX();
                int position1 = FunctionUtils.usePkgGetPosition(mAppsBeanList, className);
                jumpAppDetail(position1, false);
            }));
        });
        mBinding.marketBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                mBannerPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Always sends SHOW_ERROR_DIALOG. In this class that case only hides the progress bar. The
     * text travels in obj.
     */
    private void sendMsg(Object obj) {
        Message msg = Message.obtain();
        msg.what = SHOW_ERROR_DIALOG;
        msg.obj = obj;
        mBaseHandler.sendMessage(msg);
    }

    /**
     * 从服务器获取应用列表
     */
    private void getAppList() {
        mBaseHandler.post(() -> {
            mBinding.playPb.setVisibility(View.VISIBLE);
            mBinding.marketTvAccount.setText(SP.getString("UVVOVVNWWkJWRWxQVGw5QlEwTlBWVTVV", ""));
        });

        ThreadPoolService.getInstance().addTask(() -> {
            // The timestamp is in seconds. The sign is the MD5 of the salt, the time and the MAC
            // concatenated, and that hex result is hashed with MD5 a second time, so the server
            // must rebuild it from the same time and uid sent in the request.
            long time = System.currentTimeMillis() / 1000;
            String clientMac = MyApp.mClientMac;
            String sign = FunctionUtils.StringToMD5("SIGN_SALT_PLACEHOLDER" + time + clientMac);
            if (sign != null) {
                sign = FunctionUtils.StringToMD5(sign);
            }
            String clientName = MyApp.mClientName;
            // scheme starts as the build ID and later checks overwrite earlier ones. An XPLUS
            // build whose total memory is over 1024 becomes XPLUS_V2; lacking system permissions
            // while not XPRO turns that back into XPLUS; one specific build ID is mapped to XPLUS;
            // and either gstore package name overrides everything, so gstore2 always sends
            // GSTORE2.
            String scheme = Build.ID;
            if (CLIENT_NAME_XPLUS.equals(scheme)) {
                DoFile doFile = new DoFile();
                long sdCardSize = doFile.getTotalMemory();
                if (sdCardSize > 1024) {
                    clientName = "XPLUS_V2";
                    scheme = "XPLUS_V2";
                }
            }
            if (!FunctionUtils.appHasSystemPermissions(this)) {
                if (!CLIENT_NAME_XPRO.equals(MyApp.mClientName)) {
                    clientName = CLIENT_NAME_XPLUS;
                    scheme = CLIENT_NAME_XPLUS;
                }
            }
            if ("MiTV-AYFR0".equals(scheme)) {
                scheme = CLIENT_NAME_XPLUS;
                clientName = CLIENT_NAME_XPLUS;
            }
            if ("com.android.xstore.gstore".equals(getPackageName())) {
                clientName = "GSTORE";
                scheme = "GSTORE";
            }
            if ("com.android.xstore.gstore2".equals(getPackageName())) {
                clientName = "GSTORE2";
                scheme = "GSTORE2";
            }

            // Shape sent:
            // {"header":"getAppMarket","uid":mac,"data":{time,page,sign,clientName,scheme}}. A
            // JSONException is only printed, and whatever was built is still posted.
            JSONObject requestAll = new JSONObject();
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("time", time);
                requestData.put("page", mPage);
                requestData.put("sign", sign);
                requestData.put("clientName", clientName);
                requestData.put("scheme", scheme);

                requestAll.put("header", "getAppMarket");
                requestAll.put("uid", clientMac);
                requestAll.put("data", requestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClientManager.getInstance().post(requestAll.toString(), MyApp.getServer(), new OkHttpClientManager.ResultCallback<DataApkDetailBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    // The error count lives in MyApp and is not reset in this class. It increments
                    // before the check, so counts 1–6 retry by calling getAppList again, and the
                    // seventh error shows server_error. Failures from earlier calls leave fewer
                    // retries for later ones.
                    MyApp.mHostErrorSum++;
                    if (MyApp.mHostErrorSum <= 6) {
                        getAppList();
                    } else {
                        mBaseHandler.post(() -> sendMsg(getString(R.string.server_error)));
                    }
                }

                @Override
                public void onResponse(DataApkDetailBean response) {
                    if (response != null) {
                        // Only an error field equal to "success" counts as success. Otherwise the
                        // server's text, or a fixed fallback when it is null, goes out with
                        // SHOW_ERROR_DIALOG, which hides the progress bar.
                        if (!"success".equals(response.getError())) {
                            sendMsg((response.getError() == null) ? "Failed to get data" : response.getError());
                        } else {
                            // When data is null, no message is sent, so the progress bar stays
                            // visible.
                            if (response.getData() != null) {
                                // The server's page is kept and becomes the "page" field of the
                                // next request.
                                mPage = response.getData().getPage();

                                //应用列表
                                // The static list is replaced, not filled, and is shared with the
                                // adapter and MyApp. INIT_UI hands all view updates to the
                                // handler.
                                mAppsBeanList = response.getData().getApps();
                                mBaseHandler.sendEmptyMessage(INIT_UI);
                            }
                        }
                    } else {
                        sendMsg(getString(R.string.server_error));
                    }
                }
            });
        });
    }

}
