/*
 * Host for screenshot detection: notification target, foreground check and context.
 */
package com.meituan.msi.api.capturescreen;

import android.content.Context;

public interface IObserverModule {

    void onUserCaptureScreen();

    boolean isActivityAtForeground();

    Context getContext();
}
