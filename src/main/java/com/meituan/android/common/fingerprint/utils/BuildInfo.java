/*
 * Copies the Build constants into one shared instance when the class loads; describe joins them
 * into a single semicolon-separated line, which toString also returns.
 */
package com.meituan.android.common.fingerprint.utils;

import android.os.Build;

/**
 * The device's build facts.
 */
public final class BuildInfo {
    public static final BuildInfo sharedInstance = new BuildInfo();

    public final String board = Build.BOARD;
    public final String brand = Build.BRAND;
    public final String device = Build.DEVICE;
    public final String hardware = Build.HARDWARE;
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    public final String product = Build.PRODUCT;
    public final String fingerprint = Build.FINGERPRINT;
    public final int sdk = Build.VERSION.SDK_INT;

    private BuildInfo() {
    }

    /** The facts as one line, "key=value" pairs joined by ';'. */
    public static String describe() {
        BuildInfo b = sharedInstance;
        // Fields appear in declaration order, e.g. brand X and sdk 33 give
        // "...;brand=X;...;sdk=33", and a null field prints as "null".
        return "board=" + b.board + ";brand=" + b.brand + ";device=" + b.device + ";hardware=" + b.hardware
                + ";manufacturer=" + b.manufacturer + ";model=" + b.model + ";product=" + b.product
                + ";fingerprint=" + b.fingerprint + ";sdk=" + b.sdk;
    }

    @Override
    public String toString() {
        return describe();
    }
}
