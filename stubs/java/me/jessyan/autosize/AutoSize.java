package me.jessyan.autosize;

import android.content.Context;

/**
 * Stand-in for the AutoSize screen-scaling library (not served by a registry): keeps the
 * application context that its settings scale for.
 */
public final class AutoSize {
    public static void initCompatMultiProcess(Context context) {
        AutoSizeConfig.getInstance().init(context.getApplicationContext());
    }
}
