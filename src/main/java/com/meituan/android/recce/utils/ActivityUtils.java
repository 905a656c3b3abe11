/*
 * Answers questions about an Activity and its app's process: whether the app is debuggable,
 * whether the process is in the foreground, whether a pause means going to the background, and a
 * bitmap of the current window. The background checks read the running processes from
 * ActivityManager and match them on the package name. isAppBackground and isAppGoingToBackground
 * only forward to the two main checks.
 */
package com.meituan.android.recce.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.List;

/**
 * Activity 与应用前后台的判断
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isDebug(Context context) {
        // True only when the application info carries the debuggable flag; a null context gives
        // false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 应用进程不在前台 */
    public static boolean isAppInBackground(Activity activity) {
        if (activity == null) {
            // A null activity counts as in the background.
            return true;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            // When the process list cannot be read, the app is reported as in the foreground, the
            // opposite of the null-activity case.
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(activity.getPackageName())) {
                // Any importance other than foreground, visible included, counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If no process has the package name, the app counts as in the background.
        return true;
    }

    public static boolean isAppBackground(Activity activity) {
        return isAppInBackground(activity);
    }

    /** 暂停后不是因为结束或旋转，则视为进入后台 */
    public static boolean isAppBackgroundAfterPause(Activity activity) {
        // Finishing and configuration changes such as rotation also pause an activity, so they are
        // ruled out before the process is checked.
        return activity != null && !activity.isFinishing() && !activity.isChangingConfigurations() && isAppInBackground(activity);
    }

    public static boolean isAppGoingToBackground(Activity activity) {
        return isAppBackgroundAfterPause(activity);
    }

    /** 截取 Activity 的界面，没有尺寸时为 null */
    public static Bitmap takeScreenshot(Activity activity) {
        View view = activity != null ? activity.getWindow().getDecorView() : null;
        // A view not yet laid out has zero width or height, which createBitmap cannot take, so
        // null is returned instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses four bytes per pixel, so a 1080 x 1920 window needs about 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
