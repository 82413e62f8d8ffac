/*
 * Asks for an activation code in a custom-styled dialog and hands a non-empty, trimmed code to the
 * caller's callback; a back press goes to the other callback.
 */
package com.android.xstore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.android.xstore.R;
import com.android.xstore.utils.ST;

/**
 * 激活码输入框：空码只提示不提交；按返回键取消时回调 OnBackDismiss。
 */
public final class InputCodeDialog extends Dialog {

    public InputCodeDialog(Context context, InputDialogCB callback) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.entrycode_input);
        EditText input = findViewById(R.id.input_entrycode);
        findViewById(R.id.diag_confirm).setOnClickListener(v -> {
            // Trimming makes a code of only spaces count as empty.
            String code = input.getText().toString().trim();
            if (code.isEmpty()) {
                ST.showShort(R.string.input_activation_code_tip);
            } else {
                // The dialog stays open here; closing it is left to the callback.
                callback.onBtnOnclick(code);
            }
        });
        setOnCancelListener(dialog -> callback.OnBackDismiss());
    }

    public interface InputDialogCB {
        void onBtnOnclick(String code);

        void OnBackDismiss();
    }
}
