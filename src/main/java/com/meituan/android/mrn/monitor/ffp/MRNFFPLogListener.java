/*
 * Keeps the latest log-state event sent by the weaver EventDispatcher and answers whether
 * first-screen (FFP) logging covers MRN containers. registerListener subscribes this object as a
 * LogStateListener, and onLogStateDetermined stores each event in a volatile field so other
 * threads read the newest one. isEnableFFP returns false until an event has arrived.
 */
package com.meituan.android.mrn.monitor.ffp;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.ListenerEvent;
import com.meituan.android.common.weaver.interfaces.payload.LogStateListener;

public class MRNFFPLogListener implements LogStateListener {

    private static final String TAG = "MRNFFPLogListener";
    private volatile ListenerEvent event = null;

    @SuppressLint("WrongConstant")
    public boolean isEnableFFP() {
        if (event == null) {
            return false;
        }
        // True only when the event has a config, its container type set contains "mrn", and the
        // event itself reports logging enabled.
        return event.config != null && event.config.containerTypes != null && event.config.containerTypes.contains("mrn") && event.isLogEnabled();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onLogStateDetermined(@NonNull ListenerEvent event) {
        this.event = event;
    }

    public void registerListener() {
        EventDispatcher.getInstance().register(this, LogStateListener.class);
    }

    public void unregisterListener() {
        EventDispatcher.getInstance().unregister(this, LogStateListener.class);
    }

}
