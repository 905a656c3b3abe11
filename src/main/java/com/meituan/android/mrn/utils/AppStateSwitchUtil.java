/*
 * A process-wide singleton that passes background and foreground switches on to registered
 * listeners. The listener list is copy-on-write, so onBackground and onForeground loop over a
 * snapshot without locking, and listeners added or removed during a dispatch do not disturb the
 * loop.
 */
package com.meituan.android.mrn.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateSwitchUtil {

    private static volatile AppStateSwitchUtil sInstance;

    private final List<OnAppStateSwitchListener> listeners = new CopyOnWriteArrayList<>();

    private AppStateSwitchUtil() {
    }

    public static synchronized AppStateSwitchUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AppStateSwitchUtil();
        }
        return sInstance;
    }

    public void addListener(OnAppStateSwitchListener listener) {
        if (listener == null) {
            return;
        }

        // The lock makes the contains check and the add one step, so two threads cannot both add
        // the same listener.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void onBackground() {
        // Listeners run in the order they were registered, on the caller's thread.
        for (OnAppStateSwitchListener listener : listeners) {
            listener.onBackground();
        }
    }

    public void onForeground() {
        for (OnAppStateSwitchListener listener : listeners) {
            listener.onForeground();
        }
    }

    public void removeListener(OnAppStateSwitchListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public interface OnAppStateSwitchListener {

        void onBackground();

        void onForeground();
    }
}
