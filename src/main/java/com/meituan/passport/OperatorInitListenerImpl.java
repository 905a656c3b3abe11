/*
 * Reacts to the result of operator initialization for a LoginActivity that is held only weakly, so
 * the listener does not keep a finished activity alive. On failure it detaches its listener from
 * the activity and finishes it. On success it posts a request to show the operator login dialog
 * with the stored map.
 */
package com.meituan.passport;

import android.os.Handler;
import android.os.Looper;

import com.meituan.passport.interfaces.OperatorInitListener;
import com.meituan.passport.utils.ServiceLoaderUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class OperatorInitListenerImpl implements OperatorInitListener {

    WeakReference<LoginActivity> activityWeakReference;

    Map<String, String> map;

    /**
     * Static and bound to the main looper, so a success callback from any thread shows the dialog
     * on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public OperatorInitListenerImpl(LoginActivity activity, Map<String, String> map) {
        activityWeakReference = new WeakReference<LoginActivity>(activity);
        this.map = map;
    }

    @Override
    public void onOperatorInitFailed() {

        // This failure path runs on whatever thread invoked the callback, unlike the success path,
        // which is posted to the main thread.
        if (activityWeakReference != null) {
            final LoginActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.removeOperatorInitedListener();
                activity.finishAndNotify();
            }
        }
    }

    @Override
    public void onOperatorInitSuccess() {
        if (activityWeakReference != null) {
            final LoginActivity activity = activityWeakReference.get();
            if (activity != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ServiceLoaderUtils.showOperatorLoginDialog(activity, map);
                    }

                });

            }
        }
    }

}
