/*
 * Refreshes location once the app comes back to foreground after a trip to background. The
 * singleton constructor finds the current Application through reflection on ActivityThread and
 * registers LocateBus with it. If no Application is found, initialized stays false and start/stop
 * do nothing. start adds a background listener that raises pendingRefresh and a foreground
 * listener that, when the flag is set, resets LocatorManager, forces a request on the master
 * locator and clears the flag.
 */
package com.meituan.android.common.locate.lifecycle;

import android.app.Application;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.locator.LocatorManager;
import com.meituan.android.common.locate.platform.logs.LocateLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LocateLifecycleControl {
    /**
     * Volatile so the double-checked read in getInstance never sees a partly built object.
     */
    private static volatile LocateLifecycleControl instance;
    private LocateBus.AsyncForegroundListener foregroundListener;
    private boolean initialized;
    /**
     * Set by the background listener and cleared by the foreground listener, both running on the
     * LocateBus executor.
     */
    private boolean pendingRefresh = false;
    private LocateBus.PostAsyncBgListener postBgListener;

    private LocateLifecycleControl() {
        Application application = null;
        try {
            // 调用 ActivityThread 的 currentActivityThread 和 getApplication 方法
            // 用 反射 获取 currentActivityThread 对象
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // getMethod finds only public methods, so the later setAccessible toggling does not
            // affect whether the call succeeds.
            Method method = activityThreadClass.getMethod("currentActivityThread");
            if (method != null) {
                method.setAccessible(true);
                // A null receiver works because currentActivityThread is static.
                Object activityThread = method.invoke(null);
                method.setAccessible(false);
                if (activityThread != null) {
                    // 用 反射 获取 getApplication 方法
                    Method applicationMethod = activityThread.getClass().getMethod("getApplication");
                    if (applicationMethod != null) {
                        // 用 反射 调用 getApplication 方法
                        Object app = applicationMethod.invoke(activityThread);
                        if (app instanceof Application) {
                            application = (Application) app;
                        }
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException exception) {
            // Any reflection failure leaves application null, which takes the init-fail branch
            // below.
            exception.printStackTrace();
        }
        // Registration happens only when an Application was found; otherwise every later start or
        // stop returns early.
        if (application != null) {
            LocateBus.getInstance().register(application);
            initialized = true;
        } else {
            LocateLog.logInfo("LocateLifecycleControl init fail");
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from both constructing.
     */
    public static LocateLifecycleControl getInstance() {
        if (instance == null) {
            synchronized (LocateLifecycleControl.class) {
                if (instance == null) {
                    instance = new LocateLifecycleControl();
                }
            }
        }
        return instance;
    }

    public final void start() {
        if (!initialized) {
            return;
        }
        // Each start creates new listener objects and stores them in the fields, so stop removes
        // only those from the most recent start.
        postBgListener = new LocateBus.PostAsyncBgListener() {
            @Override
            public final void onEvent() {
                pendingRefresh = true;
            }
        };
        LocateBus.getInstance().addPostAsyncBgListener(postBgListener);
        foregroundListener = new LocateBus.AsyncForegroundListener() {
            @Override
            public final void onEvent() {
                // The refresh runs only after a background event has occurred. The immediate
                // delivery from addAsyncForegroundListener, made while already in foreground, sees
                // false and does nothing.
                if (pendingRefresh) {
                    LocatorManager.getInstance().reset();
                    MasterLocator masterLocator = MasterLocatorFactoryImpl.getMasterLocator();
                    if (masterLocator != null) {
                        masterLocator.forceRequest();
                    }
                    // Cleared after the refresh, so a later foreground event without an
                    // intervening background does not refresh again.
                    pendingRefresh = false;
                }
            }
        };
        // Added after the background listener so the refresh logic is in place before any
        // foreground delivery.
        LocateBus.getInstance().addAsyncForegroundListener(foregroundListener);
    }

    public final boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public final void stop() {
        if (!initialized) {
            return;
        }
        LocateBus.getInstance().removePostAsyncBgListener(postBgListener);
        LocateBus.getInstance().removeAsyncForegroundListener(foregroundListener);
    }
}
