/*
 * Posts the entered code under the bindAccount header. The server's refusal text is toasted as it
 * is, while a failed request shows the app's generic server_error string instead.
 */
package com.android.xstore.net;

import android.content.Context;

import com.android.xstore.R;
import com.android.xstore.utils.ST;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用激活码激活本机；只有服务器接受该码时才回调 onSuccess，否则提示服务器的错误文字。
 */
public class BindAccount {
    /**
     * Used only to read that string resource.
     */
    private final Context mContext;

    public BindAccount(Context context) {
        this.mContext = context;
    }

    public void execute(String code, Callback callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        ServerRequest.post("bindAccount", data, callback::onSuccess, ST::showLong,
                error -> ST.showLong(mContext.getString(R.string.server_error)));
    }

    public interface Callback {
        void onSuccess();
    }
}
