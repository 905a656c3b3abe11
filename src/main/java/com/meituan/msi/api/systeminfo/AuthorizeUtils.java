/*
 * Static helpers that read the app's permission state. getAppAuthorizeInfo gathers the
 * notification, location, camera, microphone and calendar flags into one response, each read
 * through its own method. The location, camera, microphone and calendar checks go through
 * MsiPermissionGuard with a permission-name string and a caller identity. Notifications use
 * NotificationManagerCompat, and the overlay check uses the platform settings API.
 */
package com.meituan.msi.api.systeminfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;

public class AuthorizeUtils {


    /**
     * msiContext is never read. With no global context, the method returns a response whose flags
     * keep their default values.
     */
    public static AppAuthorizeResponse getAppAuthorizeInfo(MsiContext msiContext, String identify) {
        AppAuthorizeResponse appAuthorizeResponse = new AppAuthorizeResponse();
        Context context = ApiPortalGlobalEnv.getContext();
        if (context == null) {
            return appAuthorizeResponse;
        }

        //通知权限
        appAuthorizeResponse.notificationAuthorized = isNotificationAuthorized(context);
        //定位权限
        appAuthorizeResponse.locationAuthorized = isLocationAuthorized(context, identify);
        //相机权限
        appAuthorizeResponse.cameraAuthorized = isCameraAuthorized(context, identify);
        //麦克风权限
        appAuthorizeResponse.microphoneAuthorized = isMicrophoneAuthorized(context, identify);
        //日历
        appAuthorizeResponse.phoneCalendarAuthorized = isPhoneCalendarAuthorized(context, identify);
        return appAuthorizeResponse;
    }

    public static boolean hasAlertWindowPermission(Context context) {
        // From Android 6.0 (API 23), overlay permission is a runtime grant queried with
        // Settings.canDrawOverlays. Earlier releases count it as granted when the manifest
        // requests SYSTEM_ALERT_WINDOW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return hasAlertWindowPermissionBelowM(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * Scans the app's requested permissions for an exact match; any failure, such as a package
     * lookup error, yields false.
     */
    private static boolean hasAlertWindowPermissionBelowM(final Context ctx, final String permission) {
        try {
            final PackageManager pm = ctx.getPackageManager();
            final PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (final String p : permissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (final Exception ignore) {
        }
        return false;
    }


    //定位权限
    public static boolean isLocationAuthorized(Context context, String identify) {
        // Either one-shot or continuous location access counts as authorized; the continuous check
        // runs only when the one-shot check fails.
        return MsiPermissionGuard.checkSelfPermission(context, "Locate.once", identify) ||
                MsiPermissionGuard.checkSelfPermission(context, "Locate.continuous", identify);
    }

    //相机权限
    public static boolean isCameraAuthorized(Context context, String identify) {
        return MsiPermissionGuard.checkSelfPermission(context, "Camera", identify);
    }

    //麦克风权限
    public static boolean isMicrophoneAuthorized(Context context, String identify) {
        return MsiPermissionGuard.checkSelfPermission(context, "Microphone", identify);
    }

    //通知权限
    public static boolean isNotificationAuthorized(Context context) {
        try {
            // Reads the app-level notification switch; any exception counts as not enabled.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception ignored) {

        }
        return false;
    }

    // 日历权限
    public static boolean isPhoneCalendarAuthorized(Context context, String identify) {
        return MsiPermissionGuard.checkSelfPermission(context, "Calendar", identify);
    }

}
