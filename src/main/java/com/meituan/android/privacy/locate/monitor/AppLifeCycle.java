/*
 * Fans app foreground changes out to any number of registered listeners. The lazily created
 * singleton registers one callback with LifeCycleMonitor in its constructor, and that callback
 * forwards each boolean it receives to every listener in the list.
 */
package com.meituan.android.privacy.locate.monitor;

import com.meituan.android.privacy.impl.LifeCycleMonitor;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifeCycle {
    private static volatile AppLifeCycle appLifeCycle;
    /**
     * Copy-on-write, so listeners may be added or removed while a change is being delivered; each
     * delivery iterates over a snapshot of the list.
     */
    private CopyOnWriteArrayList<LifeCycleCallback> lifeCycleCallbacks = new CopyOnWriteArrayList<>();
    private LifeCycleMonitor.ForegroundChangeCallback backgroundCallback = new LifeCycleMonitor.ForegroundChangeCallback() {
        @Override
        public void onChange(boolean isForeground) {
            for (LifeCycleCallback callback : lifeCycleCallbacks) {
                callback.onChange(isForeground);
            }
        }
    };

    public static AppLifeCycle getInstance() {
        if (appLifeCycle == null) {
            synchronized (AppLifeCycle.class) {
                if (appLifeCycle == null) {
                    appLifeCycle = new AppLifeCycle();
                }
            }
        }
        return appLifeCycle;
    }


    private AppLifeCycle() {
        LifeCycleMonitor.addForegroundChangeCallback(backgroundCallback);
    }


    public void addLifeCycleCallback(LifeCycleCallback callback) {
        lifeCycleCallbacks.add(callback);
    }

    public void removeLifeCycleCallback(LifeCycleCallback callback) {
        lifeCycleCallbacks.remove(callback);
    }

    public interface LifeCycleCallback {
        /**
         * Receives the same value that LifeCycleMonitor passes as isForeground.
         */
        void onChange(boolean isBackground);
    }
}
