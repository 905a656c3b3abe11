/*
 * Checks and requests the floating-window permission, choosing a path by Android version and by
 * the ROM detected through RomUtil or Build.MANUFACTURER. A lazily created shared instance owns at
 * most one confirmation dialog. applyPermission first passes the request-interval gate, then shows
 * that dialog, and only a positive answer opens the vendor-specific or standard overlay settings
 * screen. checkPermission uses the AppOps check on the listed ROMs below API 23 and the platform
 * canDrawOverlays otherwise. destroy dismisses the dialog and drops the shared instance, so the
 * next getInstance builds a fresh one.
 */
package com.meituan.msi.util.rom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.meituan.msi.pip.PipRequestIntervalLimit;
import com.meituan.msi.provider.SharedPreferencesProvider;
import com.meituan.msi.runtime.R;

import java.lang.reflect.Method;

public class RomPermissionUtils {

    private AlertDialog dialog;

    private static RomPermissionUtils instance;

    /**
     * Request code used when the settings screen is started for result from an Activity, so the
     * caller can match the returned result.
     */
    public static final int FLOAT_REQUEST_CODE = 7891;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void commonROMPermissionApplyInternal(Context context, String extra) {
        // Activity contexts start for result with FLOAT_REQUEST_CODE, and other contexts start
        // plainly. Any launch failure is swallowed, so the caller gets no signal.
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, FLOAT_REQUEST_CODE);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The result defaults to true. Below API 23 no check runs, and on API 23 and above a
     * reflection failure also leaves it true.
     */
    private boolean commonROMPermissionCheck(Context context) {
        // 魅族 6.0 系统单独适配
        if (checkIsMeizuRom() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return BaseUtils.checkFloatWindowPermission(context);
        } else {
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Class clazz = Settings.class;
                    // canDrawOverlays is called reflectively as a static method, which is why the
                    // receiver is null.
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                }
            }
            return result;
        }
    }

    /**
     * Creates the shared instance on the first call; after destroy, a new one is created.
     */
    public static RomPermissionUtils getInstance() {
        if (instance == null) {
            instance = new RomPermissionUtils();
        }
        return instance;
    }

    private interface OnConfirmResult {
        void confirmResult(boolean confirm);
    }

    /**
     * Dismisses any dialog still showing before building a new one, so only one is on screen. A
     * non-Activity context returns right after that, so the callback never fires and no settings
     * screen opens.
     */
    private void showConfirmDialog(Context context, OnConfirmResult result) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!(context instanceof Activity)) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(context.getString(R.string.live_permission_msg))
                .setPositiveButton(context.getString(R.string.live_permission_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button reports its choice before dismissing.
                        result.confirmResult(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.live_permission_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirmResult(false);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public void applyPermission(SharedPreferencesProvider provider, final Context context, final String extra, String key) {
        // Stops here when PipRequestIntervalLimit reports that the interval for this key is not
        // met, so no dialog is shown.
        if (!PipRequestIntervalLimit.isMeetTimeInterval(provider, key)) {
            return;
        }

        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                // A negative answer ends the flow without opening any settings screen.
                if (!confirm) {
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Below API 23 the first matching ROM wins; an unlisted ROM gets no screen at
                    // all.
                    if (checkIsMiuiRom()) {
                        MiuiUtils.applyMiuiPermission(context);
                    } else if (checkIsMeizuRom()) {
                        MeizuUtils.applyPermission(context, extra);
                    } else if (checkIsHuaweiRom()) {
                        HuaweiUtils.applyPermission(context);
                    } else if (checkIs360Rom()) {
                        QikuUtils.applyPermission(context);
                    } else if (checkIsOppoRom()) {
                        OppoUtils.applyPermission(context);
                    } else if (checkIsVivoRom()) {
                        VivoUtils.applyPermission(context);
                    } else if (checkIsSmartisa()) {
                        SmartisaUtils.applyPermission(context);
                    }
                } else {
                    // Flyme on exactly API 23 keeps its vendor screen; every other device on API
                    // 23 or above uses the standard overlay-permission intent.
                    if (checkIsMeizuRom() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        MeizuUtils.applyPermission(context, extra);
                    } else {
                        commonROMPermissionApplyInternal(context, extra);
                    }
                }
            }
        });
    }

    public boolean checkPermission(Context context) {
        // Every listed ROM below API 23 uses the same AppOps check; the chain only decides whether
        // that check or the fallback runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (checkIsMiuiRom()) {
                return BaseUtils.checkFloatWindowPermission(context);
            } else if (checkIsMeizuRom()) {
                return BaseUtils.checkFloatWindowPermission(context);
            } else if (checkIsHuaweiRom()) {
                return BaseUtils.checkFloatWindowPermission(context);
            } else if (checkIs360Rom()) {
                return BaseUtils.checkFloatWindowPermission(context);
            } else if (checkIsOppoRom()) {
                return BaseUtils.checkFloatWindowPermission(context);
            } else if (checkIsVivoRom()) {
                return BaseUtils.checkFloatWindowPermission(context);
            } else if (checkIsSmartisa()) {
                return BaseUtils.checkFloatWindowPermission(context);
            }
        }
        //true:已经申请悬浮窗权限，或者不需要申请
        //false:未申请权限
        return commonROMPermissionCheck(context);
    }

    /**
     * Clearing the instance as well as the dialog means a later getInstance starts with no dialog
     * reference.
     */
    public void destroy() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        instance = null;
    }

    private boolean checkIsMiuiRom() {
        return RomUtil.isMiui();
    }

    private boolean checkIsMeizuRom() {
        return RomUtil.isFlyme();
    }

    private boolean checkIsHuaweiRom() {
        return RomUtil.isEmui();
    }

    /**
     * The manufacturer tests here and below are case-sensitive substring matches on
     * Build.MANUFACTURER.
     */
    private boolean checkIs360Rom() {
        return Build.MANUFACTURER.contains("QiKU");
    }

    private boolean checkIsOppoRom() {
        return Build.MANUFACTURER.contains("oppo");
    }

    private boolean checkIsVivoRom() {
        return Build.MANUFACTURER.contains("vivo");
    }

    private boolean checkIsSmartisa() {
        return Build.MANUFACTURER.contains("smartisa");
    }
}
