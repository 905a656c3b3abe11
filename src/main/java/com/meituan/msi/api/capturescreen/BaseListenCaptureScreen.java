/*
 * Detects user screenshots by watching the external images content URI and notifies an
 * IObserverModule through onUserCaptureScreen. register installs an app lifecycle callback that
 * attaches the content observer on each activity resume and detaches it when the app goes to the
 * background. unRegister removes both and clears the shared fields. Attach and detach tasks run on
 * one serialized executor and are guarded by isRegistered. The observer holds the module weakly,
 * throttles events by time and, under a grayscale switch, uses a path-based check that also drops
 * repeats of the same screenshot.
 */
package com.meituan.msi.api.capturescreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.privacy.interfaces.MtContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.module.ScreenCaptureHelp;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.MsiGrayscaleConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseListenCaptureScreen implements IObserverModule {
    public static final String ON_USER_CAPTURE_SCREEN = "onUserCaptureScreen";

    protected MtContentResolver mContentResolver;
    protected ActivitySwitchCallbacks callback;
    protected Application application;
    /**
     * True while the observer is attached; the attach and detach tasks flip it atomically, so
     * repeated resume events attach only once.
     */
    protected AtomicBoolean isRegistered = new AtomicBoolean(false);
    /**
     * Recreated on every register call; detach tasks keep the instance that was current when they
     * were submitted.
     */
    protected ScreenshotObserver mScreenshotObserver = null;

    /**
     * Compared with the top activity's class name in registerScreenshotObserver.
     */
    protected static final String HOME_ACTIVITY = "com.meituan.android.pt.homepage.activity.MainActivity";

    //截屏优化灰度开关
    protected static final String CAPTURE_SCREEN_NEW_METHOD = "new_screen_capture";

    /**
     * unRegister runs first, so the previous resolver, observer and lifecycle callback are
     * released before new ones are made. Both tasks go to the same serialized executor, so the old
     * observer's detach runs before the new attach.
     */
    protected void register() {
        unRegister();

        mContentResolver = Privacy.createContentResolver(ApiPortalGlobalEnv.getContext(), "msi_default_buzId");
        mScreenshotObserver = new ScreenshotObserver(null, this);
        registerAppStatusCallback();
        registerScreenshotObserver();
    }

    /**
     * The detach task copies the resolver and observer before these fields are cleared, so it can
     * still unregister them afterwards. Clearing callback and application makes the next register
     * build and fetch them again.
     */
    protected void unRegister() {
        unRegisterScreenshotObserver();
        unRegisterAppStatusCallback();

        mContentResolver = null;
        mScreenshotObserver = null;
        application = null;
        callback = null;
    }


    /**
     * Holds one media row; obtainScreenInfo fills only name and time, and toString prints only
     * those two.
     */
    public static class ScreenInfo {
        public String bucket_name;
        public String path;
        public String name;
        public String type;
        public long time;

        @Override
        public String toString() {
            return "ScreenInfo{" +
                    "name='" + name + '\'' +
                    ", time=" + time +
                    '}';
        }
    }

    /**
     * Built with a null Handler in register, so onChange runs on the thread that delivers the
     * notification rather than a looper thread; that is why the shared fields below are volatile.
     */
    public static class ScreenshotObserver extends ContentObserver {
        /**
         * Last reported screenshot name or path, used to drop repeated notifications for the same
         * image.
         */
        private volatile String lastShotName;
        /**
         * Seconds since the epoch of the last accepted event; both onChange paths compare against
         * it to throttle.
         */
        private volatile long lastShotTime;

        /**
         * Weak, so the observer does not keep the module alive; onChange ignores events once it
         * has been collected.
         */
        final WeakReference<IObserverModule> mScreenModuleRef;

        public ScreenshotObserver(Handler handler, IObserverModule moduleWidget) {
            super(handler);
            mScreenModuleRef = new WeakReference<>(moduleWidget);
        }

        /**
         * 检查是否有新的截屏图片
         */
        private boolean hasNewShotScreenPicture(Uri uri) {
            // Accepts the newest image only if its name passes ScreenCaptureHelp.isScreenShotFile
            // and differs from lastShotName, then records it so the same file is rejected next
            // time.
            ScreenInfo screenInfo = this.obtainScreenInfo(uri);
            if (screenInfo == null) {
                return false;
            }
            if (TextUtils.isEmpty(screenInfo.name)) {
                return false;
            }
            if (!ScreenCaptureHelp.isScreenShotFile(screenInfo.name)) {
                return false;
            }
            if (screenInfo.name.equals(lastShotName)) {
                return false;
            }
            lastShotName = screenInfo.name;
            return true;
        }

        @SuppressLint("Range")
        private ScreenInfo obtainScreenInfo(Uri uri) {
            // Creates its own resolver for each query; a null resolver yields no info.
            MtContentResolver resolver = Privacy.createContentResolver(ApiPortalGlobalEnv.getContext(), "msi_default_buzId");
            if (resolver == null) {
                return null;
            }
            Cursor cursor = null;
            ScreenInfo screenInfo = new ScreenInfo();
            try {
                // LIMIT 1 is placed in the sort clause so only the most recently modified row is
                // returned.
                cursor = resolver.query(uri, null, null, null, "date_modified DESC LIMIT 1");
                if (cursor != null) {
                    // On an empty result the column reads below throw, and the catch turns that
                    // into a null return.
                    cursor.moveToFirst();
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    screenInfo.name = name;
                    screenInfo.time = time;

                    return screenInfo;
                }

            } catch (Throwable throwable) {
                ApiLog.loganLogic("resolver query error");
            } finally {
                // Runs on every exit, including the early return of screenInfo, so the cursor is
                // always closed.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            return null;
        }

        private void onUserCaptureScreen(Uri uri, IObserverModule moduleWidget) {
            // While lastShotTime is still 0 this equals the current epoch seconds, so the first
            // event passes. Example: 1 second after the last event passes when oppoTarget30 gives
            // a limit of 1, but is dropped under the limit of 2.
            long capture_time_space = System.currentTimeMillis() / 1000 - lastShotTime;
            int time_space_limit = ScreenCaptureHelp.oppoTarget30() ? 1 : 2;
            if (capture_time_space < time_space_limit) {
                return;
            }
            // Set before the path check, so an event for an unrelated URI still starts a new
            // throttle window.
            lastShotTime = System.currentTimeMillis() / 1000;
            String externalPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath();
            // Only URIs whose path starts with the external images path are examined, such as
            // single item URIs under that collection.
            if (uri.getPath() != null &&
                    (!TextUtils.isEmpty(externalPath) && !TextUtils.isEmpty(uri.getPath()) && uri.getPath().startsWith(externalPath))) {
                ScreenInfo screenInfo = ScreenCaptureHelp.query(uri, moduleWidget, lastShotTime);
                if (screenInfo == null) {
                    return;
                }
                String result;
                // On listed ROMs the raw path from the query is the key for repeats; otherwise
                // ScreenCaptureHelp.dealWithPath derives it.
                if (ScreenCaptureHelp.isCurrentDeviceInRomList()) {
                    result = screenInfo.path;
                } else {
                    result = ScreenCaptureHelp.dealWithPath(screenInfo);
                }
                // The same key as the last report means the same screenshot fired again, so no
                // second callback is made.
                if (TextUtils.equals(lastShotName, result)) {
                    return;
                }
                lastShotName = result;
                if (moduleWidget != null) {
                    moduleWidget.onUserCaptureScreen();
                }
            }
        }


        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            IObserverModule moduleWidget = mScreenModuleRef.get();
            long curr = System.currentTimeMillis() / 1000;
            if (moduleWidget == null) {
                return;
            }
            if (uri == null) {
                return;
            }

            // Events while the host activity is not in the foreground are dropped without touching
            // the throttle state.
            if (!moduleWidget.isActivityAtForeground()) {
                return;
            }
            // With the switch on, a passing permission check routes the event to the newer handler
            // and a failing one drops it; with the switch off, both cases fall through to the
            // older logic below.
            if (ScreenCaptureHelp.checkPermission(moduleWidget.getContext())) {
                if (MsiGrayscaleConfig.shouldExecNewCode(CAPTURE_SCREEN_NEW_METHOD)) {
                    onUserCaptureScreen(uri, moduleWidget);
                    return;
                }
            } else {
                if (MsiGrayscaleConfig.shouldExecNewCode(CAPTURE_SCREEN_NEW_METHOD)) {
                    return;
                }
            }
            // Older logic allows one event per window: lastShotTime 100 and curr 101 gives 1,
            // which returns, while curr 102 passes.
            if (curr - lastShotTime <= 1) {
                return;
            }
            lastShotTime = curr;
            // A change reported for the whole collection rather than one item is ignored, but only
            // after the throttle timestamp is updated.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return;
            }

            moduleWidget.onUserCaptureScreen();
        }
    }

    /**
     * An existing application and callback are reused. A resume attaches the observer and going to
     * the background detaches it. If getInstance returns null, no callback is installed.
     */
    private void registerAppStatusCallback() {
        if (application == null) {
            application = AuroraApplication.getInstance();
        }
        if (callback == null) {
            callback = new ActivitySwitchCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    registerScreenshotObserver();
                }

                @Override
                public void onBackground() {
                    unRegisterScreenshotObserver();
                }
            };
        }

        if (application != null) {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    private void registerScreenshotObserver() {
        //首页activity就不注册了
        if (application != null && application instanceof AuroraApplication) {
            // When the top activity is the home activity, any active observer is detached and no
            // attach is queued.
            Activity topActivity = ((AuroraApplication) application).getTopActivity();
            if (topActivity != null && topActivity.getClass().getName().equals(HOME_ACTIVITY)) {
                ApiLog.loganLogicDebug("HomeActivity, not register screenshot observer");
                if (isRegistered.get()) {
                    ApiLog.loganLogicDebug("resume from other activity, unregister screenshot observer");
                    unRegisterScreenshotObserver();
                }
                return;
            }
        }

        // The attach task runs on the serialized executor so it stays ordered with detach tasks.
        // getAndSet claims the flag before attaching, so two queued attaches cannot both register.
        // Passing true also reports changes to descendant item URIs.
        MSIExecutors.Serialized.submit(new Runnable() {
            @Override
            public void run() {
                if (!isRegistered.getAndSet(true)
                        && mContentResolver != null
                        && mScreenshotObserver != null) {
                    mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            true, mScreenshotObserver);
                }

            }
        });
    }


    private void unRegisterAppStatusCallback() {
        if (application != null && callback != null) {
            application.unregisterActivityLifecycleCallbacks(callback);
        }
    }

    private void unRegisterScreenshotObserver() {
        // Fields are copied now, so the task detaches these instances even if unRegister clears
        // the fields or register replaces them before it runs.
        final MtContentResolver resolver = mContentResolver;
        final ScreenshotObserver observer = mScreenshotObserver;
        MSIExecutors.Serialized.submit(new Runnable() {
            @Override
            public void run() {
                // The detach happens only if the flag recorded an attach, and the flag is reset
                // either way.
                if (isRegistered.getAndSet(false)
                        && resolver != null
                        && observer != null) {
                    resolver.unregisterContentObserver(observer);
                }
            }
        });

    }
}
