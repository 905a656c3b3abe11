/*
 * Asks a vendor security page to open through an implicit action, naming this package in an extra.
 * If nothing handles the action or starting it is refused, it opens the app's own details page in
 * the system settings instead.
 */
package com.meituan.msi.util.rom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens Flyme's floating-window permission page for the app, else the app's settings page.
 */
public class MeizuUtils extends BaseUtils {

    public static void applyPermission(Context context, String extra) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        // This extra tells the target page which app it concerns.
        intent.putExtra("extra_pkgname", context.getPackageName());
        // NEW_TASK lets a context that is not an activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // The "package:" URI makes the settings page open on this app rather than on a list of
            // apps.
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }
}
