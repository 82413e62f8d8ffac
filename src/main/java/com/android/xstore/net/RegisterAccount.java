/*
 * Checks with the server whether this device already has an account, and registers one when the
 * server reports none. execute hands off to getAccount, which runs on the shared thread pool,
 * builds a JSON body from the device identifiers held in MyApp and posts it to MyApp.getServer().
 * The reply text decides between reporting success and calling registerAccount, which posts a
 * second request with its own MD5-based signature. Each branch ends in one Callback method:
 * onFailure on a transport error or an unaccepted registration reply, onSuccess otherwise.
 */
package com.android.xstore.net;

import android.content.Context;

import com.android.xstore.MyApp;
import com.android.xstore.utils.AesEncryptionUtils;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.OkHttpClientManager;
import com.android.xstore.utils.ThreadPoolService;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public class RegisterAccount {
    /**
     * Used only to read the app version name when building the getAccount request.
     */
    private final Context mContext;

    public RegisterAccount(Context context) {
        this.mContext = context;
    }

    /**
     * Returns at once because the work is queued on the thread pool; the outcome arrives later
     * through callback.
     */
    public void execute(Callback callback) {
        getAccount(callback);
    }

    private void getAccount(Callback callback) {
        ThreadPoolService.getInstance().addTask(() -> {
            final String uid = MyApp.mClientMac;
            final String combo = MyApp.mClientName;
            // ver joins the client version info and the app version name with no separator.
            final String ver = FunctionUtils.getClientVersionInfo() + FunctionUtils.getMyVersionName(mContext);
            final String sn = MyApp.mClientSn;
            // Timestamp in whole seconds; it feeds both the key derivation and the data block, so
            // the server can rebuild the key from the request.
            final String time = String.valueOf(System.currentTimeMillis() / 1000);

            // Per-request AES key: the first 16 characters of StringToMD5 over uid, time and
            // AES_KEY, so the key changes with the device and with every second.
            final String aesKey = FunctionUtils.StringToMD5(uid + time + AesEncryptionUtils.AES_KEY).substring(0, 16);
            // sign is uid and sn joined by a dash, encrypted with that key and the fixed IV, and
            // returned as uppercase hex; an encryption failure gives an empty string, not an
            // exception.
            final String sign = AesEncryptionUtils.encrypt(uid + "-" + sn, aesKey, AesEncryptionUtils.AES_IV);

            // root
            Map<String, Object> root = new LinkedHashMap<>();
            // data
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sn", sn);
            data.put("client", "GSTORE2");
            data.put("time", time);
            data.put("sign", sign);

            root.put("header", "getAccount");
            root.put("uid", uid);
            root.put("app", combo);
            root.put("ver", ver);
            root.put("data", data);
            // Gson writes the LinkedHashMaps in insertion order, so the JSON keys appear as
            // header, uid, app, ver, data, with data nested as an object.
            String str = new Gson().toJson(root);

            // 发送post
            OkHttpClientManager.getInstance().post(str, MyApp.getServer(), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    callback.onFailure();
                }

                @Override
                public void onResponse(String response) {
                    // The reply is matched by substring only. Either of these two messages means
                    // no account exists yet and triggers registration, while any other text,
                    // including an error body, is treated as success.
                    if (response.contains("account not exist")
                            || response.contains("No account available")) {
                        registerAccount(callback);
                    } else {
                        callback.onSuccess();
                    }
                }
            });
        });
    }

    /**
     * Called from the getAccount response callback, so it already runs off the caller's thread and
     * does not queue itself on the pool.
     */
    private void registerAccount(Callback callback) {
        final String uid = MyApp.mClientMac;
        // combo is fixed here, while getAccount sends MyApp.mClientName as app.
        final String combo = "BR";
        final String sn = MyApp.mClientSn;
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        // sign is MD5(time + MD5("GSTORE2" + combo + uid + sn + time)), which the server can
        // rebuild from the same fields; this request uses no AES.
        final String sign = FunctionUtils.StringToMD5(time + FunctionUtils
                .StringToMD5("GSTORE2" + combo + uid + sn + time));

        // root
        Map<String, Object> root = new LinkedHashMap<>();
        // data
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("combo", combo);
        data.put("sn", sn);
        data.put("client", "GSTORE2");
        data.put("time", time);
        data.put("sign", sign);

        root.put("header", "registerAccount");
        root.put("uid", uid);
        root.put("data", data);
        String str = new Gson().toJson(root);

        // 发送post
        OkHttpClientManager.getInstance()
                .post(str, MyApp.getServer(), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a reply containing "success" counts; any other text reports
                        // failure.
                        if (response.contains("success")) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Outcome listener for execute.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
