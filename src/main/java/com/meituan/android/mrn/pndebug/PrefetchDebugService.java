/*
 * Keeps a floating debug overlay on screen. onCreate adds a DebugInfoView to the window manager
 * and starts a self-repeating refresh on the main thread. onDestroy stops that refresh and removes
 * the view.
 */
package com.meituan.android.mrn.pndebug;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows the prefetch statistics (DebugInfoView) in a floating window while prefetch debugging is
 * open (DebugManager.openDebug / closeDebug start and stop it by class name), refreshed every
 * second.
 */
public class PrefetchDebugService extends Service {
    private static final long REFRESH_MS = 1000;

    /**
     * Bound to the main looper, so updateInfo always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private DebugInfoView debugInfoView;

    /**
     * Requeues itself only while debugInfoView is non-null. Once onDestroy has nulled the view, a
     * run that is already queued does nothing and the loop ends.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (debugInfoView != null) {
                debugInfoView.updateInfo();
                handler.postDelayed(this, REFRESH_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        debugInfoView = new DebugInfoView(this);
        // From Android O (API 26) on, apps must use TYPE_APPLICATION_OVERLAY for windows over
        // other apps, so TYPE_PHONE is used only below it. FLAG_NOT_FOCUSABLE keeps key input
        // going to the window beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        debugInfoView.setParams(params);
        windowManager.addView(debugInfoView, params);
        handler.post(refresh);
    }

    @Override
    public void onDestroy() {
        // Removes the refresh first, so it cannot touch the view after it leaves the window.
        handler.removeCallbacks(refresh);
        if (debugInfoView != null) {
            windowManager.removeView(debugInfoView);
            debugInfoView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Offers no binding; the service is only started and stopped.
        return null;
    }
}
