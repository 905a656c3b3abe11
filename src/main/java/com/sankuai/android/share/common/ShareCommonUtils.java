package com.sankuai.android.share.common;

import android.app.Dialog;
import android.content.Context;

import com.sankuai.android.share.util.PermissionUtils;

/**
 * State shared by the share panels: the panel kind on screen and the panel's close action.
 */
public class ShareCommonUtils {
    /** 0: the share panel; 1: the poster panel. */
    public static int panelType;
    private static Context appContext;

    private final Dialog dialog;

    public ShareCommonUtils(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Called before each channel launch: keeps the app context for later reports. */
    public static void initShare(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The panel's close button: dismisses the panel and forgets the panel's share id. */
    public static void handleCloseClick(ShareCommonUtils host) {
        if (host != null && host.dialog != null && host.dialog.isShowing()) {
            host.dialog.dismiss();
        }
        PermissionUtils.currentShareId = "";
    }
}
