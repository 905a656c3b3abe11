/*
 * Tracks whether the app has any started activity and turns that into foreground and background
 * events for registered listeners. A single instance comes from getInstance. register must be
 * called once with the Application before any event fires. Activity start/stop callbacks keep a
 * count of started activities. On each 0→1 or →0 transition, they set the shared foreground flag,
 * call the matching UI-side listeners inline, and hand a notifier Runnable to the executor for the
 * async listener queues. Listeners live in concurrent queues, so adding and removing are allowed
 * from any thread while a notifier iterates.
 */
package com.meituan.android.common.locate.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.util.NetUtils;
import com.meituan.android.common.locate.platform.logs.LocateLog;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocateBus {
    /**
     * Static and volatile, so every thread reads the latest value written by the lifecycle
     * callbacks, and isForeground reflects it without locking.
     */
    private static volatile boolean foreground;
    /**
     * Package-private so PostAsyncBgNotifier can iterate it from the executor.
     */
    final ConcurrentLinkedQueue<PostAsyncBgListener> postAsyncBgListeners = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<PostAsyncBgListener> postUIBgListeners = new ConcurrentLinkedQueue<>();
    /**
     * Package-private so AsyncForegroundNotifier can iterate it from the executor.
     */
    final ConcurrentLinkedQueue<AsyncForegroundListener> asyncForegroundListeners = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<AsyncForegroundListener> uiForegroundListeners = new ConcurrentLinkedQueue<>();
    /**
     * Not synchronized; it is changed only inside the activity lifecycle callbacks.
     */
    private int activityCount = 0;
    /**
     * Guards register so that repeated or concurrent calls install the callbacks only once.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);
    private final ExecutorService executor = (ExecutorService) NetUtils.newSingleThreadExecutor("Locate-AppBus");

    /**
     * The instance is built lazily, when InstanceHolder is first initialized, which the JVM does
     * once and thread-safely.
     */
    public static LocateBus getInstance() {
        return InstanceHolder.instance;
    }

    // Immediately delivers the current foreground/background state to a newly added listener.
    private void dispatchToListener(Object listener) {
        try {
            // A listener implementing both interfaces gets exactly one call, the one matching the
            // current state.
            if (listener instanceof PostAsyncBgListener && !foreground) {
                ((PostAsyncBgListener) listener).onEvent();
            }
            if (listener instanceof AsyncForegroundListener && foreground) {
                ((AsyncForegroundListener) listener).onEvent();
            }
        } catch (Throwable e) {
            LocateLog.log("LocateBus " + e.getLocalizedMessage(), 2);
        }
    }

    /**
     * Sets the flag before any listener runs, so listeners that query isForeground already see
     * true.
     */
    static void notifyUIForeground(LocateBus bus) {
        Objects.requireNonNull(bus);
        foreground = true;
        for (AsyncForegroundListener listener : bus.uiForegroundListeners) {
            try {
                listener.onEvent();
            } catch (Throwable e) {
                LocateLog.log("LocateBus notifyUIForeground failed: " + e.getMessage(), 2);
            }
        }
        // Async foreground listeners are not run inline; the notifier is queued on the executor
        // after the UI-side listeners have finished.
        bus.executor.execute(new AsyncForegroundNotifier(bus));
    }

    static void notifyUIBackground(LocateBus bus) {
        Objects.requireNonNull(bus);
        // Cleared before the background listeners run, mirroring notifyUIForeground.
        foreground = false;
        for (PostAsyncBgListener listener : bus.postUIBgListeners) {
            try {
                listener.onEvent();
            } catch (Throwable e) {
                LocateLog.log("LocateBus notifyPostUIBg failed: " + e.getMessage(), 2);
            }
        }
        bus.executor.execute(new PostAsyncBgNotifier(bus));
    }

    @AnyThread
    public final void register(@NonNull Application application) {
        // Only the call that flips the flag from false to true registers callbacks; later calls
        // with any Application do nothing.
        if (registered.compareAndSet(false, true)) {
            Application.ActivityLifecycleCallbacks callbacks =
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public final void onActivityStarted(@NonNull Activity activity) {
                            activityCount = activityCount + 1;
                            // Only the first started activity triggers foreground. With two
                            // activities started, the count goes 1 then 2, and only the first
                            // start notifies.
                            if (activityCount == 1) {
                                LocateBus.notifyUIForeground(LocateBus.this);
                            }

                        }

                        @Override
                        public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                        }

                        @Override
                        public final void onActivityResumed(@NonNull Activity activity) {
                        }

                        @Override
                        public final void onActivityPaused(@NonNull Activity activity) {
                        }

                        @Override
                        public final void onActivityStopped(@NonNull Activity activity) {
                            activityCount = activityCount - 1;
                            // Stopping the last of two started activities takes the count 2→1→0,
                            // and background fires only at 0. A stop that arrives with the count
                            // already at 0 (for example, for an activity started before register)
                            // drops it to -1; it is clamped back to 0 and background is notified
                            // again.
                            if (activityCount <= 0) {
                                activityCount = 0;
                                LocateBus.notifyUIBackground(LocateBus.this);
                            }

                        }

                        @Override
                        public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                        }

                        @Override
                        public final void onActivityDestroyed(@NonNull Activity activity) {
                        }
                    };
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    @AnyThread
    public final void addPostAsyncBgListener(@NonNull PostAsyncBgListener listener) {
        postAsyncBgListeners.add(listener);
    }

    public final void addAsyncForegroundListener(@NonNull AsyncForegroundListener listener) {
        asyncForegroundListeners.add(listener);
        // A listener added while the app is in foreground gets onEvent at once, on the caller's
        // thread, as well as on later transitions.
        dispatchToListener(listener);
    }

    public final void removePostAsyncBgListener(@NonNull PostAsyncBgListener listener) {
        postAsyncBgListeners.remove(listener);
    }

    public final void removeAsyncForegroundListener(@NonNull AsyncForegroundListener listener) {
        asyncForegroundListeners.remove(listener);
    }

    public final boolean isForeground() {
        return foreground;
    }

    public interface PostAsyncBgListener {
        void onEvent();
    }

    public interface AsyncForegroundListener {
        void onEvent();
    }

    private static final class InstanceHolder {
        static LocateBus instance = new LocateBus();
    }
}
