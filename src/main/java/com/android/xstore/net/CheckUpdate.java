/*
 * Posts the client name and current version under checkUpdate and acts on the answer on the
 * network thread. A phone client's answer is stored in MyApp.mXCASTMobileBean, and a newer package
 * for this store's own client is downloaded through OkDownload and installed. isNewer decides
 * newness from dotted numbers, with number reading each segment. Other clients, and failed or
 * refused answers, only log or do nothing.
 */
package com.android.xstore.net;

import android.content.Context;

import com.android.xstore.BuildConfig;
import com.android.xstore.MyApp;
import com.android.xstore.bean.UpdateBean;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.ILog;
import com.android.xstore.utils.OkHttpClientManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 检查应用客户端的最新版本：本商店有新版本时下载并安装；手机端（xcast_mobile）的应答留给详情页显示二维码。
 */
public class CheckUpdate {
    public static void check(Context context, String currentVersion, String appClient) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("client", appClient);
        data.put("ver", currentVersion);
        ServerRequest.post("checkUpdate", data, new OkHttpClientManager.ResultCallback<UpdateBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ILog.w("CheckUpdate", appClient + " failed: " + e);
            }

            @Override
            public void onResponse(UpdateBean response) {
                // Refused answers and answers without data stop here with no log.
                if (response == null || !"success".equals(response.getError()) || response.getData() == null) {
                    return;
                }
                // Stored whatever its version; the detail screen's tests wait for this field
                // before checking the phone QR code.
                if ("xcast_mobile".equals(appClient)) {
                    MyApp.mXCASTMobileBean = response;
                } else if (BuildConfig.APP_CLIENT.equals(appClient)
                        && isNewer(response.getData().getVer(), currentVersion)) {
                    download(context, response.getData().getUrl());
                }
            }
        });
    }

    /** 按点分的数字逐段比较（每段取开头的数字，没有算 0），忽略前缀 v；remote 比 local 新时返回 true */
    public static boolean isNewer(String remote, String local) {
        // Example: remote v1.2.0 against local 1.10 gives [1,2,0] and [1,10], and the second
        // segment compares 2 with 10, so the result is false. Missing segments count as 0, so 1.0
        // and 1 are equal.
        String[] r = remote.toLowerCase().replace("v", "").split("\\.");
        String[] l = local.toLowerCase().replace("v", "").split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            long rv = i < r.length ? number(r[i]) : 0;
            long lv = i < l.length ? number(l[i]) : 0;
            if (rv != lv) {
                return rv > lv;
            }
        }
        return false;
    }

    private static long number(String part) {
        // Drops everything from the first non-digit on: 2b3 gives 2, and rc1 gives an empty
        // string, read as 0.
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static void download(Context context, String url) {
        OkDownload.request(url, OkGo.<File>get(url)).save().register(new DownloadListener(url) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError(Progress progress) {
                ILog.w("CheckUpdate", "download failed: " + url);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // Without system permissions the install goes through the visible installer;
                // otherwise it is silent.
                if (!FunctionUtils.appHasSystemPermissions(context)) {
                    FunctionUtils.installAppWithNotice(context, file);
                } else {
                    FunctionUtils.installAppWithSilently(context, file);
                }
                // Removes the finished task kept under the url tag.
                OkDownload.request(url, OkGo.<File>get(url)).remove();
            }

            @Override
            public void onRemove(Progress progress) {
            }
        }).start();
    }
}
