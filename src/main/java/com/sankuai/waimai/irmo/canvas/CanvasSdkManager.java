/*
 * Runs MTC SDK initialization once per process and passes its single outcome on to listeners. init
 * moves the work off the main thread. startSdkInit registers an MTC callback and then calls
 * initialize. Every outcome path ends in setInitResult, which records the state under the instance
 * lock and then drains the queued listeners one time. addInitListener queues a listener while the
 * state is pending, or calls it at once with the cached result, so callers can register before or
 * after init finishes.
 */
package com.sankuai.waimai.irmo.canvas;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.MTCInitManager;
import com.meituan.android.mtc.callback.MTCInitCallback;
import com.meituan.android.singleton.AppContextSingleton;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.waimai.irmo.utils.InfLogger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CanvasSdkManager {

    public interface InitListener {
        void onSuccess();

        // errorType: "so", "base_lib", "unknown"
        void onError(String errorType, String errorMsg);
    }

    private static final CanvasSdkManager instance = new CanvasSdkManager();
    /**
     * Lets only the first init call start SDK initialization; later calls only log.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);

    private volatile int initState;              // 0 = pending, 1 = success, -1 = failed
    private volatile String errorType;
    private volatile String errorMsg;

    private final CopyOnWriteArrayList<InitListener> pendingListeners = new CopyOnWriteArrayList<>();

    /**
     * Set by the first setInitResult call, so the pending queue is walked and cleared only once.
     */
    private final AtomicBoolean listenersNotified = new AtomicBoolean(false);

    private CanvasSdkManager() {
    }

    /**
     * Starts the MTC SDK init, on a new thread when called from the main thread.
     * Only logs if already invoked.
     */
    public void init() {
        if (!initStarted.compareAndSet(false, true)) {
            InfLogger.log("Java inf_canvas_log:  INFCanvasSDKManager init invoked more than once");
            return;
        }

        InfLogger.log("Java inf_canvas_log: INF Canvas SDK  init");

        // On a thread with no looper, Looper.myLooper() is null, so the else branch runs the init
        // synchronously on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Keep the init off the main thread.
            Thread thread = Jarvis.newThread("inf_js_init", new Runnable() {
                @Override
                public void run() {
                    try {
                        startSdkInit();
                    } catch (Throwable e) {
                        // A throwable escaping startSdkInit on the worker thread is recorded as an
                        // "unknown" failure, so listeners still receive an outcome.
                        setInitResult(false, "unknown", e.getMessage());
                    }
                }
            });
            thread.start();
        } else {
            startSdkInit();
        }
    }

    private void startSdkInit() {
        //64 bit 必须的
        if (!ProcessUtils.is64Bit()) {
            setInitResult(false, "so", "process is not 64bit");
            return;
        }

        InfLogger.log("Java inf_canvas_log: INF Canvas SDK  init , start");

        try {
            // The callback is registered before initialize is called, so it is already in place
            // when MTC reports the outcome.
            MTCInitManager.addInitCallback(new MTCInitCallback() {
                @Override
                public void onSuccess() {
                    markInitSuccess(CanvasSdkManager.this);
                }

                @Override
                public void onError(int status, String errorMsg) {
                    String type;
                    // Maps MTC status codes to listener error types: 2 becomes "so", 1 becomes
                    // "base_lib", and any other value, for example 0 or 3, becomes "unknown".
                    if (status == 2) {
                        type = "so";
                    } else if (status == 1) {
                        type = "base_lib";
                    } else {
                        type = "unknown";
                    }
                    setInitResult(false, type, errorMsg);
                }
            });

            MTCInitManager.initialize(AppContextSingleton.getContext(), new CanvasInitConfig());
        } catch (Throwable e) {
            setInitResult(false, "unknown", e.getMessage());
        }
        InfLogger.log("Java inf_canvas_log: INF Canvas SDK  init , end");
    }

    /**
     * Static helper used by the anonymous callback; it records success with a null error type and
     * message.
     */
    static void markInitSuccess(CanvasSdkManager self) {
        self.setInitResult(true, null, null);
    }

    /**
     * Registers a listener. If init already finished, the listener is fired synchronously
     * with the cached result. Otherwise the listener is queued and fired when init finishes.
     */
    public void addInitListener(@NonNull InitListener listener) {
        boolean notifyNow;
        synchronized (this) {
            // The state read and the enqueue share the lock that guards the state write in
            // setInitResult.
            notifyNow = (initState != 0);
            if (!notifyNow) {
                pendingListeners.add(listener);
            }
        }
        // The listener is called outside the lock, so listener code never runs while this monitor
        // is held.
        if (notifyNow) {
            notifyListener(listener);
        }
    }

    private void setInitResult(boolean success, String type, String msg) {
        synchronized (this) {
            // On success, errorType and errorMsg keep their earlier values; notifyListener reads
            // them only when the state is -1.
            initState = success ? 1 : -1;
            if (!success) {
                errorType = type;
                errorMsg = msg;
            }
        }

        if (!success) {
            InfLogger.log("Java inf_canvas_log:  INFCanvasSDKManager init failed, type:" + type
                    + " errorMsg:" + msg);
        }

        // Only the first result drains the queue; a later call still overwrites initState but
        // notifies none of the queued listeners.
        if (listenersNotified.compareAndSet(false, true)) {
            for (InitListener listener : pendingListeners) {
                notifyListener(listener);
            }
            pendingListeners.clear();
        }
    }

    private void notifyListener(@NonNull InitListener listener) {
        // The state is read once into a local so each call picks one branch consistently; a state
        // of 0 fires nothing.
        int state = initState;
        if (state == 1) {
            listener.onSuccess();
        } else if (state == -1) {
            listener.onError(errorType, errorMsg);
        }
    }

    /**
     * Eagerly created instance, so all callers share one init state and one listener queue.
     */
    public static CanvasSdkManager getInstance() {
        return instance;
    }
}
