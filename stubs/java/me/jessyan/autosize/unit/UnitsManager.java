package me.jessyan.autosize.unit;

/**
 * Stand-in for AutoSize's unit settings (not served by a registry).
 */
public final class UnitsManager {
    private boolean mSupportDP = true;
    private boolean mSupportSP = true;
    private Subunits mSupportSubunits = Subunits.NONE;

    /**
     * These setters only store the flags in this stub; AutoSize itself applies them when it scales
     * dp and sp values.
     */
    public UnitsManager setSupportDP(boolean supportDP) {
        mSupportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        mSupportSP = supportSP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits subunits) {
        mSupportSubunits = subunits;
        return this;
    }
}
