/*
 * Shows a message with one button; the caller sets the text and the action before show, and a
 * click closes the dialog first.
 */
package com.android.xstore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.android.xstore.R;

/**
 * 提示框：一段信息和一个按钮，点按钮先关闭提示框再回调。
 */
public final class TipsDialog extends Dialog {
    private final TextView mMessage;
    private final Button mLeftButton;

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_tips);
        mMessage = findViewById(R.id.tips_tv_message);
        mLeftButton = findViewById(R.id.tips_btn_left);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * Each call replaces the earlier click action.
     */
    public void setOnLeftClickListener(String text, OnClickListener listener) {
        mLeftButton.setText(text);
        mLeftButton.setOnClickListener(v -> {
            // Dismissing before the callback lets the callback open another dialog or screen
            // without this one left on top.
            dismiss();
            listener.onClick();
        });
    }

    public interface OnClickListener {
        void onClick();
    }
}
