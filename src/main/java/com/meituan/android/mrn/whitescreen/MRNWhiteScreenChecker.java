/*
 * Tracks one page's loading state and posts a delayed white-screen check to the UI thread once the
 * bundle has finished loading. The host calls init with the page's activity, root view, bundle and
 * URL, then calls endLoadBundle, setRenderFinished and the setters as loading goes on. The
 * runnable created here reads these values back through the getters when it runs. Resume reports a
 * page view and posts the check again, while pause and destroy remove the pending check and
 * destroy the runnable's screenshot. The activity and root view are held weakly, so their getters
 * can return null after the page is released.
 */
package com.meituan.android.mrn.whitescreen;

import android.app.Activity;

import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.config.horn.MRNWhiteScreenHornConfig;
import com.meituan.android.mrn.container.MRNContainerType;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.UIThreadUtil;

import java.lang.ref.WeakReference;

public class MRNWhiteScreenChecker {

    public static final String TAG = "MRNWhiteScreenChecker";
    private boolean renderFinished;
    private boolean endBundleLoaded;
    /**
     * Created lazily on the first scheduleDetector call and reused afterwards, so removing this
     * one object from the UI queue also drops any earlier posting of it.
     */
    MRNWhiteScreenRunnable checkWhiteScreenRunnable;
    /**
     * 从外层传过来的componentName，用于页面黑名单匹配
     */
    private String mComponentName;

    private MRNBundle mrnBundle;
    private MRNBundle mrnBaseBundle;
    private MRNURL mrnurl;
    private MRNContainerType mrnContainerType;
    private WeakReference<ReactRootView> reactRootViewRef;
    private WeakReference<Activity> activityRef;

    private boolean hasExecutedJSBundle;
    private String source;
    private MRNErrorType errorType;

    public MRNWhiteScreenChecker() {
        renderFinished = false;
        endBundleLoaded = false;
        hasExecutedJSBundle = false;
    }


    /**
     * Removes the pending check first so it cannot start later, then has the runnable destroy its
     * screenshot. If the detector was never scheduled, nothing is done.
     */
    private void cancel() {
        if (checkWhiteScreenRunnable != null) {
            UIThreadUtil.removeRunnable(checkWhiteScreenRunnable);
            checkWhiteScreenRunnable.cancel();
        }
    }

    /**
     * Sets the flag that scheduleDetector waits for; until this is called, no check is ever
     * posted. hasExecute is later reported as hasExecutedJSBundle.
     */
    public void endLoadBundle(boolean hasExecute) {
        endBundleLoaded = true;
        hasExecutedJSBundle = hasExecute;
        scheduleDetector(false);
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public ReactRootView getReactRootView() {
        if (reactRootViewRef != null) {
            return reactRootViewRef.get();
        }
        return null;
    }

    public void init(Activity activity, MRNBundle cbundle, MRNURL mrnurl,
                     ReactRootView reactRootView, MRNContainerType mrnContainerType,
                     String componentName) {
        this.mrnBundle = cbundle;
        this.mrnurl = mrnurl;
        this.reactRootViewRef = new WeakReference<ReactRootView>(reactRootView);
        this.activityRef = new WeakReference<Activity>(activity);
        this.mrnContainerType = mrnContainerType;
        this.mComponentName = componentName;
    }


    /**
     * The feature switch is checked first, so when it is off neither the page view nor the check
     * happens. A page view can be reported before the bundle has loaded, but the delayed check is
     * posted only after endLoadBundle.
     */
    public void scheduleDetector(boolean isPv) {

        if (!MRNWhiteScreenHornConfig.enable()) return;

        if (checkWhiteScreenRunnable == null) {
            checkWhiteScreenRunnable = new MRNWhiteScreenRunnable(this);
        }

        if (isPv) {
            checkWhiteScreenRunnable.reportPagePv();
        }

        if (!endBundleLoaded) {
            return;
        }

        // Removing before posting keeps at most one pending check, so a resume restarts the
        // timeout instead of queuing a second run.
        UIThreadUtil.removeRunnable(checkWhiteScreenRunnable);
        UIThreadUtil.runOnUiThreadAndDelay(this.checkWhiteScreenRunnable, MRNWhiteScreenHornConfig.getDetectionTimeout());
    }

    public String getComponentName() {
        return mComponentName;
    }

    public MRNErrorType getErrorType() {
        return errorType;
    }

    public MRNBundle getMrnBaseBundle() {
        return mrnBaseBundle;
    }

    public MRNBundle getMrnBundle() {
        return mrnBundle;
    }

    public String getMrnContainerType() {
        // Returns "unknown" when init was not called or was given a null container type.
        return mrnContainerType == null ? "unknown" : mrnContainerType.getType();
    }

    public MRNURL getMrnUrl() {
        return mrnurl;
    }

    public String getSource() {
        return source;
    }

    public boolean hasExecutedJSBundle() {
        return hasExecutedJSBundle;
    }

    public boolean isRenderFinished() {
        return renderFinished;
    }


    public void onPageDestroy() {
        cancel();
    }

    public void onPagePause() {
        cancel();
    }

    /**
     * Reports a page view and posts the check again, so the detection timeout starts over from the
     * moment of resume.
     */
    public void onPageResume() {
        scheduleDetector(true);
    }


    public void setBaseBundle(MRNBundle baseBundle) {
        mrnBaseBundle = baseBundle;
    }

    public void setErrorType(MRNErrorType errorType) {
        this.errorType = errorType;
    }

    public void setRenderFinished() {
        renderFinished = true;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
