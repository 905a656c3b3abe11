/*
 * Stand-in for React Native's ReactContext (not served). It holds the instance's native modules (through its
 * CatalystInstance), the current Activity, the lifecycle / activity listeners and the three queues
 * (UI, JS, native modules). No JS runs: calls to JS modules are recorded by the CatalystInstance.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.common.LifecycleState;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private CatalystInstance mCatalystInstance;
    private WeakReference<Activity> mCurrentActivity;
    private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;
    private ExecutorService mJSQueue;
    private ExecutorService mNativeModulesQueue;
    private volatile Thread mJSThread;
    private volatile Thread mNativeModulesThread;
    private NativeModuleCallExceptionHandler mExceptionHandler;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        if (catalystInstance == null) {
            throw new IllegalArgumentException("CatalystInstance cannot be null.");
        }
        if (mCatalystInstance != null) {
            throw new IllegalStateException("ReactContext has been already initialized");
        }
        mCatalystInstance = catalystInstance;
        // The two queues are daemon single-thread executors made here, whereas React Native takes
        // its queues from the instance's queue configuration.
        mJSQueue = Executors.newSingleThreadExecutor(r -> mJSThread = daemon(new Thread(r, "mqt_js")));
        mNativeModulesQueue = Executors.newSingleThreadExecutor(r -> mNativeModulesThread = daemon(new Thread(r, "mqt_native_modules")));
    }

    private static Thread daemon(Thread thread) {
        thread.setDaemon(true);
        return thread;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mExceptionHandler = handler;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
        }
        return mCatalystInstance.getJSModule(jsInterface);
    }

    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return mCatalystInstance != null && mCatalystInstance.hasNativeModule(nativeModuleInterface);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Trying to call native module before CatalystInstance has been set!");
        }
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mCatalystInstance == null ? null : mCatalystInstance.getNativeModule(moduleName);
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return mCatalystInstance != null && !mCatalystInstance.isDestroyed();
    }

    public boolean hasActiveReactInstance() {
        return hasActiveCatalystInstance();
    }

    public boolean hasCatalystInstance() {
        return mCatalystInstance != null;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        if (hasActiveCatalystInstance() && mLifecycleState == LifecycleState.RESUMED) {
            runOnUiQueueThread(() -> {
                if (mLifecycleEventListeners.contains(listener)) {
                    listener.onHostResume();
                }
            });
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mLifecycleState = LifecycleState.RESUMED;
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            try {
                listener.onHostResume();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : mActivityEventListeners) {
            try {
                listener.onNewIntent(intent);
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onHostPause() {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            try {
                listener.onHostPause();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onHostDestroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            try {
                listener.onHostDestroy();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
        mCurrentActivity = null;
    }

    public void destroy() {
        if (mCatalystInstance != null) {
            mCatalystInstance.destroy();
        }
        if (mJSQueue != null) {
            mJSQueue.shutdown();
        }
        if (mNativeModulesQueue != null) {
            mNativeModulesQueue.shutdown();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public boolean isOnUiQueueThread() {
        return UiThreadUtil.isOnUiThread();
    }

    public void assertOnUiQueueThread() {
        UiThreadUtil.assertOnUiThread();
    }

    public void runOnUiQueueThread(Runnable runnable) {
        if (UiThreadUtil.isOnUiThread()) {
            runnable.run();
        } else {
            UiThreadUtil.runOnUiThread(runnable);
        }
    }

    public boolean isOnJSQueueThread() {
        return Thread.currentThread() == mJSThread;
    }

    public void assertOnJSQueueThread() {
        if (!isOnJSQueueThread()) {
            throw new IllegalStateException("Expected to run on the JS queue thread");
        }
    }

    public boolean runOnJSQueueThread(Runnable runnable) {
        return post(mJSQueue, runnable);
    }

    public boolean isOnNativeModulesQueueThread() {
        return Thread.currentThread() == mNativeModulesThread;
    }

    public void assertOnNativeModulesQueueThread() {
        if (!isOnNativeModulesQueueThread()) {
            throw new IllegalStateException("Expected to run on the native modules queue thread");
        }
    }

    public void runOnNativeModulesQueueThread(Runnable runnable) {
        post(mNativeModulesQueue, runnable);
    }

    private boolean post(ExecutorService queue, Runnable runnable) {
        if (queue == null || queue.isShutdown()) {
            return false;
        }
        queue.execute(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                handleException(e);
            }
        });
        return true;
    }

    /**
     * Uses the handler whenever one is set, even after the instance is destroyed; React Native's
     * context uses it only while the instance is active and throws otherwise.
     */
    public void handleException(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.handleException(e);
        } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            throw new RuntimeException(e);
        }
    }

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null && mCurrentActivity.get() != null;
    }

    /**
     * Returns false when no Activity is current; React Native's context asserts that an Activity
     * is present instead.
     */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }
}
