/*
 * Process-wide holder of scan listeners, created lazily with double-checked locking on a volatile
 * field.
 */
package com.meituan.android.scan.utils;

import com.meituan.android.scan.qrinterface.ScanListener;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistry {
    private static volatile ListenerRegistry instance;
    private ArrayList listeners = new ArrayList();


    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public final void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }


    /**
     * Returns the live list itself, so callers add or remove listeners directly and see
     * clearListeners take effect.
     */
    public final List<ScanListener> getListeners() {
        return this.listeners;
    }
}
