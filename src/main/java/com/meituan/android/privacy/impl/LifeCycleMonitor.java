/*
 * Tracks one app-wide foreground flag that the launch task flips through onAppBackground and
 * onAppForeground. change only acts on a real transition, and then calls every registered callback
 * with the new state.
 */
package com.meituan.android.privacy.impl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows whether the app is in the foreground, as the app's launch task reports it, and tells the
 * registered callbacks when that changes.
 */
public class LifeCycleMonitor {
    private static final CopyOnWriteArrayList<ForegroundChangeCallback> sCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Starts as true, so a first onAppForeground call changes nothing and notifies no one.
     */
    private static volatile boolean sForeground = true;

    public interface ForegroundChangeCallback {
        void onChange(boolean isForeground);
    }

    public static void addForegroundChangeCallback(ForegroundChangeCallback callback) {
        // addIfAbsent keeps one entry per callback, so a repeated registration does not lead to
        // duplicate calls.
        sCallbacks.addIfAbsent(callback);
    }

    public static void removeForegroundChangeCallback(ForegroundChangeCallback callback) {
        sCallbacks.remove(callback);
    }

    public static boolean isForeground() {
        return sForeground;
    }

    public static void onAppBackground() {
        change(false);
    }

    public static void onAppForeground() {
        change(true);
    }

    private static void change(boolean foreground) {
        // Repeated reports of the same state are dropped, so two onAppBackground calls in a row
        // notify only once.
        if (sForeground == foreground) {
            return;
        }
        sForeground = foreground;
        // The copy-on-write list hands out a snapshot, so a callback can add or remove callbacks
        // while this loop runs.
        for (ForegroundChangeCallback callback : sCallbacks) {
            callback.onChange(foreground);
        }
    }
}
