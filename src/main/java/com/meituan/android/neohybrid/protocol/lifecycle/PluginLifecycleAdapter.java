/*
 * Empty bodies for all twelve PluginLifecycle events; SimplePluginLifecycle extends it unchanged,
 * so a subclass overriding one event, say onPageError, receives nothing for the other eleven.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

import com.meituan.android.neohybrid.framework.context.ContextHolder;

/**
 * A PluginLifecycle that ignores every event; listeners override only the events they handle.
 */
public abstract class PluginLifecycleAdapter implements PluginLifecycle {

    @Override
    public void onReady(ContextHolder contextHolder) {
    }

    @Override
    public void onResult(ContextHolder contextHolder, int resultCode, String result) {
    }

    @Override
    public void onClose(ContextHolder contextHolder, int type, String message) {
    }

    @Override
    public void onError(ContextHolder contextHolder, int type, String message) {
    }

    @Override
    public void onWarn(ContextHolder contextHolder, int code, String message) {
    }

    /**
     * Despite its int type, this parameter is a timestamp, not a code as in onPageFinished and
     * onPageError.
     */
    @Override
    public void onPageReady(ContextHolder contextHolder, int timestamp, String message) {
    }

    @Override
    public void onPageFinished(ContextHolder contextHolder, int code, String message) {
    }

    @Override
    public void onPageError(ContextHolder contextHolder, int code, String message) {
    }

    /**
     * Only onPause among the container's own events passes a ContextHolder; onResume, onResize and
     * onStop pass none.
     */
    @Override
    public void onPause(ContextHolder contextHolder) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onResize() {
    }

    @Override
    public void onStop() {
    }
}
