/*
 * Static entry points over the PageLifecycleTracker singleton: the two getters read its latest
 * page name and recent-page history, and refreshLifecycleCallbacks hooks it into the Application's
 * activity callbacks. Until it is registered, the tracker gets no events and both getters return
 * "unknown".
 */
package com.meituan.android.paycommon.lib.hybrid;

import android.app.Application;

import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;

public final class HybridPageTracker {

    public static String getCurrentPage() {
        return PageLifecycleTracker.getInstance().getCurrentPage();
    }

    public static String getPageStack() {
        return PageLifecycleTracker.getInstance().getPageStack();
    }

    public static void refreshLifecycleCallbacks() {
        // 只有拿到 Application 时才能注册生命周期回调，先注销再注册以避免重复回调
        if (NeoHybridDeviceInfo.getContext() instanceof Application) {
            Application application = (Application) NeoHybridDeviceInfo.getContext();
            application.unregisterActivityLifecycleCallbacks(PageLifecycleTracker.getInstance());
            application.registerActivityLifecycleCallbacks(PageLifecycleTracker.getInstance());
        }
    }
}
