package com.meituan.android.cashier.common;

/**
 * How the cashier is shown in this app: "0", a full page. The app registers no other display.
 */
public final class MsiApisManager {
    private static final String DISPLAY_FULL_PAGE = "0";

    private MsiApisManager() {
    }

    public static String getDisplayType() {
        return DISPLAY_FULL_PAGE;
    }
}
