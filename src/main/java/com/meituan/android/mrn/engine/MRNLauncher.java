package com.meituan.android.mrn.engine;

/**
 * Tells whether the MRN launch (MTReactLauncher.launch) has finished its initialisation.
 */
public class MRNLauncher {
    private static volatile boolean sCreateInit;

    public static boolean isCreateInit() {
        return sCreateInit;
    }

    static void setCreateInit(boolean createInit) {
        sCreateInit = createInit;
    }
}
