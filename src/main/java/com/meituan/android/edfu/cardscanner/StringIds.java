/*
 * Gives the scanner's camera and storage permission texts named int constants, each taken from the
 * library's generated string resource id.
 */
package com.meituan.android.edfu.cardscanner;

import com.meituan.android.identifycardrecognizer.R;

/**
 * The card scanner's permission texts, by name.
 */
public final class StringIds {
    public static final int request_camera_permission_desc = R.string.request_camera_permission_desc;
    public static final int request_camera_permission_ok = R.string.request_camera_permission_ok;
    public static final int request_camera_permission_cancel = R.string.request_camera_permission_cancel;
    public static final int request_sdcard_permission_desc = R.string.request_sdcard_permission_desc;

    /**
     * Only constants live here, so the private constructor blocks instances.
     */
    private StringIds() {
    }
}
