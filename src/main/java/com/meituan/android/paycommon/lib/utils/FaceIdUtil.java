package com.meituan.android.paycommon.lib.utils;

import android.content.Context;
import android.os.Build;

/**
 * Face recognition facts that the cashier reports for devices of the one maker whose face API it
 * knows. This app links no such API, so a device reports no 3D face support.
 */
public final class FaceIdUtil {
    private final Context context;

    public FaceIdUtil(Context context) {
        this.context = context;
    }

    public static boolean isHonorDevice() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isHonor3D() {
        return false;
    }

    public boolean supportFaceId() {
        return false;
    }

    public boolean hasFaceId() {
        return false;
    }

    public String faceData() {
        return "";
    }
}
