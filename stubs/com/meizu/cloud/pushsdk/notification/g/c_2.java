package com.meizu.cloud.pushsdk.notification.g;

import android.content.Context;

/**
 * Stand-in for the Meizu push SDK's resource finder (a vendor SDK no registry serves, under its
 * shrunk name): b gives the finder of an app, a looks a resource up by name and type in the app's
 * own package (0 when the app has none).
 */
public final class c_2 {
    private static volatile c_2 instance;
    private final String packageName;

    private c_2(String packageName) {
        this.packageName = packageName;
    }

    public static c_2 b(Context context) {
        if (instance == null) {
            synchronized (c_2.class) {
                if (instance == null) {
                    instance = new c_2(context.getPackageName());
                }
            }
        }
        return instance;
    }

    public int a(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
