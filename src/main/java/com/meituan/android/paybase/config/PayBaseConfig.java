package com.meituan.android.paybase.config;

import android.app.Activity;

import com.meituan.android.paybase.dialog.DialogUtils;

/**
 * The pay base's settings: the host provider, and what a locked pay account does.
 */
public final class PayBaseConfig {
    private static final PayBaseConfig INSTANCE = new PayBaseConfig();

    private PayBaseConfig() {
    }

    public static ConfigProvider getProvider() {
        return PayConfig.getProvider();
    }

    public static PayBaseConfig getUserLockHandler() {
        return INSTANCE;
    }

    public static PayBaseConfig getExceptionHandler() {
        return INSTANCE;
    }

    /** A locked account is told so, with the server's code. */
    public void handleUserLockException(Activity activity, int code, String message) {
        DialogUtils.showMessageWithCode(activity, message, code);
    }
}
