/*
 * Android version checks for view code.
 */
package com.meituan.msc.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ImageView;

/**
 * desc   : View 相关类
 */
public final class ViewUtils {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void invalidateDrawable(ImageView imageView) {
        // The drawable is invalidated explicitly only below Android 6.0 (API 23); on later
        // versions the call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            imageView.invalidateDrawable(imageView.getDrawable());
        }
    }

    public static boolean isAndroidQOrLater() {
        // Q is API 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

}
