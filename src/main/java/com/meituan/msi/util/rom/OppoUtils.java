/*
 * Launches a fixed floating-window list screen by explicit package and class, and opens this app's
 * standard details settings screen when that screen cannot be started.
 */
package com.meituan.msi.util.rom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens ColorOS's floating-window permission page for the app, else the app's settings page.
 */
public class OppoUtils extends BaseUtils {

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        // An explicit component fails with ActivityNotFoundException on any device without that
        // package, which is what routes control to the fallback below.
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }
}
