package me.jessyan.autosize;

import android.content.Context;

import me.jessyan.autosize.unit.UnitsManager;

/**
 * Stand-in for AutoSize's settings (not served by a registry): the context it scales for, the
 * side it scales by and the chosen units.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager mUnitsManager = new UnitsManager();
    private Context mApplication;
    private boolean mBaseOnWidth = true;
    private boolean mUseDeviceSize;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    void init(Context application) {
        mApplication = application;
    }

    public UnitsManager getUnitsManager() {
        return mUnitsManager;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        mBaseOnWidth = baseOnWidth;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        mUseDeviceSize = useDeviceSize;
        return this;
    }
}
