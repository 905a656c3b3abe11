package com.meituan.android.neohybrid.protocol.lifecycle;

import com.meituan.android.neohybrid.framework.context.ContextHolder;

/**
 * Container events a plugin or a container's host listens to: the page becoming ready, finishing
 * or failing, a result or close sent by the page, errors and warnings of the kernel, and the
 * container's own resume, resize, pause and stop.
 */
public interface PluginLifecycle {

    void onReady(ContextHolder contextHolder);

    void onResult(ContextHolder contextHolder, int resultCode, String result);

    void onClose(ContextHolder contextHolder, int type, String message);

    void onError(ContextHolder contextHolder, int type, String message);

    void onWarn(ContextHolder contextHolder, int code, String message);

    void onPageReady(ContextHolder contextHolder, int timestamp, String message);

    void onPageFinished(ContextHolder contextHolder, int code, String message);

    void onPageError(ContextHolder contextHolder, int code, String message);

    void onPause(ContextHolder contextHolder);

    void onResume();

    void onResize();

    void onStop();
}
