/*
 * Helpers that open settings screens and read an AppOps mode through reflection, used by the
 * ROM-specific subclasses. startSafely resolves an intent before launching it.
 * checkFloatWindowPermission sends a fixed op code through checkOp.
 */
package com.meituan.msi.util.rom;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

public class BaseUtils {

    /**
     * Any exception thrown by the launch becomes false, so callers only ever see a boolean.
     */
    protected static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Launches only when at least one activity matches the intent under MATCH_DEFAULT_ONLY;
     * otherwise it returns false without trying.
     */
    protected static boolean startSafely(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return startActivity(context, intent);
        } else {
            return false;
        }
    }

    // 通过反射调用 AppOpsManager.checkOp 检查权限是否已允许
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class localClass = AppOpsManager.class;
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            // Finds the checkOp(int, int, String) overload by reflection; any failure in the
            // lookup or the invoke falls through to false.
            Method method = localClass.getDeclaredMethod("checkOp", arrayOfClass);
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = op;
            // The current Binder calling uid and this app's package name are the identity being
            // checked.
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            int m = (Integer) method.invoke(manager, arrayOfObject);
            // Only MODE_ALLOWED counts as granted; every other mode gives false.
            return m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return checkOp(context, 24);
    }
}
