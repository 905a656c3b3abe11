/*
 * Measures the frame rates of a React Native screen between resume and pause, and reports them. A
 * ChoreographerCompat frame callback counts every UI frame and sums the nanoseconds between
 * frames. The detector, hooked into the bridge and the UIManagerModule, tells it which frames had
 * a JS update to the UI. A scroll listener on the window's decor view marks scroll bursts, and
 * only frames inside accepted bursts go into the scroll totals. resume resets the counters and
 * installs these hooks; pause removes them and sends the overall and scroll rates for UI and JS to
 * MRNDashboard and BabelLogger.
 */
package com.meituan.android.mrn.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.ChoreographerCompat;
import com.facebook.react.modules.debug.DidJSUpdateUiDuringFrameDetector;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.metrics.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MRNFpsMonitor extends ChoreographerCompat.FrameCallback {

    /**
     * Quiet time after the last scroll event before a burst is judged over, and also the minimum
     * burst length for the lenient acceptance rule.
     */
    private static final int MAX_SCROLL_GAP_MS = 80;
    private static final String TAG = "MRNFpsMonitor";

    private final ChoreographerCompat mChoreographer;
    private final DidJSUpdateUiDuringFrameDetector mDidJSUpdateUiDuringFrameDetector;
    private final ReactContext mReactContext;
    private final WeakReference<UIManagerModule> mUIManagerModule;
    private final FpsScrollChangeListener mFpsScrollChangeListener;
    private final Handler mMainHandler;
    /**
     * Upper bound for the overall UI and JS rates; it falls back to 60 when the display rate is
     * unknown or not positive.
     */
    private final float mRefreshRate;

    private final String mBundleName;
    private final String mComponentName;
    private WritableMap mInitialProperties;

    private boolean mResumed = false;
    /**
     * Timestamp in nanoseconds of the previous frame; 0 means no frame has been seen since reset,
     * so the next frame only sets the baseline.
     */
    private long mLastFrameTime = 0;
    /**
     * Running totals since resume; the scroll totals are built from how much these grow.
     */
    private long mCurrentFrameCostTime = 0;
    private int mCurrentUIFrameCount = 0;
    private int mCurrentJSFrameCount = 0;

    /**
     * Sums over accepted scroll bursts only.
     */
    private int mTotalUIScrollFrameCount = 0;
    private int mTotalJSScrollFrameCount = 0;
    private long mTotalScrollFrameCostTime = 0;
    /**
     * Snapshots of the running totals, taken when a scroll burst begins.
     */
    private int mLastUIScrollFrameCount = 0;
    private int mLastJSScrollFrameCount = 0;
    private long mLastScrollFrameCostTime = 0;
    private boolean mScrollFpsEnabled;
    private String mCurrentComponentName;

    public MRNFpsMonitor(
            ChoreographerCompat choreographer,
            ReactContext reactContext,
            String bundleName,
            String componentName,
            WritableMap initialProperties) {
        mChoreographer = choreographer;
        mReactContext = reactContext;
        mBundleName = bundleName;
        mComponentName = componentName;
        mUIManagerModule = new WeakReference<>(reactContext.getNativeModule(UIManagerModule.class));
        mDidJSUpdateUiDuringFrameDetector = new DidJSUpdateUiDuringFrameDetector();
        mFpsScrollChangeListener = new FpsScrollChangeListener();
        mMainHandler = new Handler(Looper.getMainLooper());
        mInitialProperties = initialProperties;

        // A missing activity, window manager or display leaves -1, which the check below turns
        // into 60.
        float refreshRate = -1.0f;
        Activity activity = reactContext.getCurrentActivity();
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    refreshRate = display.getRefreshRate();
                }
            }
        }
        mRefreshRate = refreshRate <= 0 ? 60.0f : refreshRate;
    }

    /**
     * Sends the four rates, tagged with the constructor's component name and initial properties;
     * -1 results from the getters are sent unchanged. Nothing is sent without a current activity
     * or a bundle.
     */
    private void postCurrentFPS(MRNBundle bundle) {
        if (mReactContext == null || mReactContext.getCurrentActivity() == null || bundle == null) {
            return;
        }
        MRNDashboard.newInstance().appendBundle(bundle).appendInitialProperties(mInitialProperties).sendAFPS((float) getJSFPS(), mComponentName, bundle.name, bundle.version);
        MRNDashboard.newInstance().appendBundle(bundle).appendInitialProperties(mInitialProperties).sendJSFPS((float) getJSScrollFPS(), mComponentName, bundle.name, bundle.version);
        MRNDashboard.newInstance().appendBundle(bundle).appendInitialProperties(mInitialProperties).sendNFPS((float) getUIFPS(), mComponentName, bundle.name, bundle.version);
        // Kept in a local so that the same UI scroll rate goes to both MRNDashboard and
        // reportDDFps.
        double nsfps = getUIScrollFPS();
        MRNDashboard.newInstance().appendBundle(bundle).appendInitialProperties(mInitialProperties).sendNSFPS((float) nsfps, mComponentName, bundle.name, bundle.version);
        reportDDFps(bundle, nsfps);
    }

    /**
     * Attaches to the decor view's tree observer so that scrolls anywhere in the activity's window
     * reach the listener.
     */
    private void registerGlobalScrollCallback(Activity activity) {
        if (activity == null) return;

        Window window = activity.getWindow();
        if (window == null) return;

        View decorView = window.getDecorView();
        if (decorView == null) return;

        try {
            ViewTreeObserver vto = decorView.getViewTreeObserver();
            vto.addOnScrollChangedListener(mFpsScrollChangeListener);
        } catch (Exception e) {
            //忽略异常，不要因此引发崩溃
        }
    }

    private void reportDDFps(MRNBundle bundle, double currentNSFps) {
        if (bundle == null) return;
        // Starts from MRNDashboard's base metric options and adds the bundle name and version,
        // then logs the UI scroll rate under the scrollFps tag.
        Map<String, Object> optional = MRNDashboard.getMetricsBaseOption();
        optional.put("bundle_name", bundle.name);
        optional.put("bundle_version", bundle.version);
        BabelLogger.log(new Log.Builder("")
                .tag("scrollFps")
                .optional(optional)
                .reportChannel("prism-report-mrn")
                .value(currentNSFps)
                .lv4LocalStatus(true)
                .build());
    }

    /**
     * Called from resume so that each resumed period is measured from scratch; setting
     * mLastFrameTime back to 0 makes the first frame only a baseline.
     */
    private void reset() {
        mLastFrameTime = 0;
        mCurrentFrameCostTime = 0;
        mCurrentUIFrameCount = 0;
        mCurrentJSFrameCount = 0;

        mTotalUIScrollFrameCount = 0;
        mTotalJSScrollFrameCount = 0;
        mTotalScrollFrameCostTime = 0;
        mLastUIScrollFrameCount = 0;
        mLastJSScrollFrameCount = 0;
        mLastScrollFrameCostTime = 0;
        mScrollFpsEnabled = false;
    }

    /**
     * stopScrollFPS later adds the growth since this snapshot to the scroll totals.
     */
    private void startScrollFPS() {
        mScrollFpsEnabled = true;
        mLastUIScrollFrameCount = mCurrentUIFrameCount;
        mLastJSScrollFrameCount = mCurrentJSFrameCount;
        mLastScrollFrameCostTime = mCurrentFrameCostTime;
    }

    /**
     * Example: a UI count of 100 at burst start and 130 at its end adds 30 to
     * mTotalUIScrollFrameCount, and JS frames and elapsed nanoseconds are added the same way. This
     * is skipped after cancelScrollFPS has cleared the flag.
     */
    private void stopScrollFPS() {
        if (mScrollFpsEnabled) {
            mTotalUIScrollFrameCount += mCurrentUIFrameCount - mLastUIScrollFrameCount;
            mTotalJSScrollFrameCount += mCurrentJSFrameCount - mLastJSScrollFrameCount;
            mTotalScrollFrameCostTime += mCurrentFrameCostTime - mLastScrollFrameCostTime;
        }
    }

    private void unRegisterGlobalScrollCallback(Activity activity) {
        if (activity == null) return;

        Window window = activity.getWindow();
        if (window == null) return;

        View decorView = window.getDecorView();
        if (decorView == null) return;

        try {
            ViewTreeObserver vto = decorView.getViewTreeObserver();
            vto.removeOnScrollChangedListener(mFpsScrollChangeListener);
        } catch (Exception e) {
            //忽略异常，不要因此引发崩溃
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A frame that still arrives after pause returns here without reposting, so the loop ends.
        if (!mResumed || mReactContext == null) {
            return;
        }

        if (mLastFrameTime == 0) {
            mLastFrameTime = frameTimeNanos;
        } else {
            // Each frame after the baseline adds its interval and counts one UI frame; the
            // detector reports whether JS updated the UI between the two timestamps and then
            // clears that state.
            mCurrentFrameCostTime += frameTimeNanos - mLastFrameTime;
            mCurrentUIFrameCount++;
            boolean didJSUpdateUiInThisFrame =
                    mDidJSUpdateUiDuringFrameDetector.getDidJSHitFrameAndCleanup(
                            mLastFrameTime, frameTimeNanos);
            if (didJSUpdateUiInThisFrame) {
                mCurrentJSFrameCount++;
            }
            mLastFrameTime = frameTimeNanos;
        }

        // Reposts itself, so it runs on every frame while resumed.
        mChoreographer.postFrameCallback(this);
    }

    /**
     * When already paused, this sends the rates gathered up to the last pause, labelled with the
     * given componentName and without initial properties, and pause then returns at once. When
     * running, pause does the sending with the constructor's component name.
     */
    public void endMonitotFps(MRNBundle bundle, String componentName) {
        if (!mResumed) {
            postCurrentFPS(bundle, componentName);
        }
        pause(bundle);
    }

    public double getJSFPS() {
        if (mCurrentJSFrameCount <= 0 || mCurrentFrameCostTime <= 0) {
            return -1;
        } else {
            // Example: 45 JS frames over 1.5e9 ns give 30 fps, and 62 frames over 1e9 ns on a 60
            // Hz display are capped to 60. The method returns -1 when nothing was counted.
            double fps = ((mCurrentJSFrameCount * 1e9) / mCurrentFrameCostTime);
            if (fps > mRefreshRate) {
                fps = mRefreshRate;
            }
            return fps;
        }
    }

    public double getJSScrollFPS() {
        // Uses only the frames and time from accepted scroll bursts and returns -1 until a burst
        // has been accepted. Unlike the overall rates, it is not capped at mRefreshRate.
        if (mTotalScrollFrameCostTime <= 0 ||
                mTotalJSScrollFrameCount <= 0) {
            return -1;
        }

        return (mTotalJSScrollFrameCount * 1e9) / mTotalScrollFrameCostTime;
    }

    public double getUIFPS() {
        if (mCurrentUIFrameCount <= 0 || mCurrentFrameCostTime <= 0) {
            return -1;
        } else {
            double fps = ((mCurrentUIFrameCount * 1e9) / mCurrentFrameCostTime);
            if (fps > mRefreshRate) {
                fps = mRefreshRate;
            }
            return fps;
        }
    }

    public double getUIScrollFPS() {
        // Same as getJSScrollFPS but with UI frames; for example, 30 UI frames over 5e8 ns give 60
        // fps.
        if (mTotalScrollFrameCostTime <= 0 ||
                mTotalUIScrollFrameCount <= 0) {
            return -1;
        }
        return (mTotalUIScrollFrameCount * 1e9) / mTotalScrollFrameCostTime;
    }

    public void pause(MRNBundle bundle) {
        if (!mResumed || mReactContext == null) {
            return;
        }

        // The flag is cleared first so that doFrame stops at once; then the frame callback, both
        // detector hooks and the scroll listener are removed, and the rates are sent.
        mResumed = false;
        mChoreographer.removeFrameCallback(this);
        mReactContext.getCatalystInstance().removeBridgeIdleDebugListener(mDidJSUpdateUiDuringFrameDetector);
        UIManagerModule uiManagerModule = mUIManagerModule.get();
        if (uiManagerModule != null) {
            uiManagerModule.setViewHierarchyUpdateDebugListener(null);
        }

        unRegisterGlobalScrollCallback(mReactContext.getCurrentActivity());
        postCurrentFPS(bundle);
    }

    public void resume() {
        // Ignored while already running, so the counters are not reset in the middle of a
        // measurement.
        if (mResumed || mReactContext == null) {
            return;
        }

        mResumed = true;
        reset();

        mReactContext.getCatalystInstance().addBridgeIdleDebugListener(mDidJSUpdateUiDuringFrameDetector);
        UIManagerModule uiManagerModule = mUIManagerModule.get();
        if (uiManagerModule != null) {
            uiManagerModule.setViewHierarchyUpdateDebugListener(mDidJSUpdateUiDuringFrameDetector);
        }
        // The first frame comes about one second later, so the time right after resume is not
        // measured.
        mChoreographer.postFrameCallbackDelayed(this, 1000);

        registerGlobalScrollCallback(mReactContext.getCurrentActivity());
    }

    public void startMonitorFps(MRNBundle bundle, String componentName) {
        // Restarts the measurement: a running period is first ended and reported through pause,
        // then resume resets the counters.
        mCurrentComponentName = componentName;
        if (mResumed) {
            pause(bundle);
        }
        resume();
    }

    /**
     * Used by endMonitotFps; it sends the same four rates and log, labelled with moduleName and
     * without initial properties.
     */
    private void postCurrentFPS(MRNBundle bundle, String moduleName) {
        if (mReactContext == null || mReactContext.getCurrentActivity() == null || bundle == null) {
            return;
        }
        MRNDashboard.newInstance().appendBundle(bundle).sendAFPS((float) getJSFPS(), moduleName, bundle.name, bundle.version);
        MRNDashboard.newInstance().appendBundle(bundle).sendJSFPS((float) getJSScrollFPS(), moduleName, bundle.name, bundle.version);
        MRNDashboard.newInstance().appendBundle(bundle).sendNFPS((float) getUIFPS(), moduleName, bundle.name, bundle.version);
        double nsfps = getUIScrollFPS();
        MRNDashboard.newInstance().appendBundle(bundle).sendNSFPS((float) nsfps, moduleName, bundle.name, bundle.version);
        reportDDFps(bundle, nsfps);
    }


    /**
     * cancel ScrollFps event because the scrolling was too short or had too few steps.
     */
    private void cancelScrollFPS() {
        mScrollFpsEnabled = false;
    }

    public void destroy() {
        // After this, pause and resume skip the UIManager debug listener, while the other hooks
        // still work.
        mUIManagerModule.clear();
    }

    /**
     * Treats a run of scroll events with gaps under MAX_SCROLL_GAP_MS as one burst. Each event
     * re-arms a delayed check on the main handler, and that check decides whether the burst
     * counts.
     */
    private class FpsScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {

        private long scrollStartStamp;
        private int scrollingCount = 0;
        private static final int MIN_SCROLLING_STEPS = 5;
        private Runnable scrollStopped = new Runnable() {
            @Override
            public void run() {
                scrolling = false;
                // A burst counts if it lasted over 160 ms with at least 5 events, or over 80 ms
                // with at least 3. Example: 3 events 20 ms apart are checked 120 ms after the
                // start, so the second rule accepts them, while a single event is cancelled.
                if (TimeUtil.elapsedTimeMillis() - scrollStartStamp > 160L && scrollingCount >= MIN_SCROLLING_STEPS) {
                    stopScrollFPS();
                } else if (TimeUtil.elapsedTimeMillis() - scrollStartStamp > MAX_SCROLL_GAP_MS && scrollingCount > 2) {
                    stopScrollFPS();
                } else {
                    cancelScrollFPS();
                }
            }
        };
        boolean scrolling = false;

        @Override
        public void onScrollChanged() {
            // Removing the pending check before posting again keeps only one check, timed from the
            // latest event.
            mMainHandler.removeCallbacks(scrollStopped);
            // The first event of a burst resets the event count, records the start time and
            // snapshots the frame counters.
            if (!scrolling) {
                scrolling = true;
                scrollingCount = 0;
                scrollStartStamp = TimeUtil.elapsedTimeMillis();
                startScrollFPS();
            }
            mMainHandler.postDelayed(scrollStopped, MAX_SCROLL_GAP_MS);
            scrollingCount++;
        }
    }
}
