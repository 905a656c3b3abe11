/*
 * Forwards kernel events to one PluginLifecycleDispatcher: resume, error and warn go to the
 * matching dispatch methods with their arguments unchanged, and destroy goes to dispatchStop.
 */
package com.meituan.android.neohybrid.framework.kernel;

import com.meituan.android.neohybrid.framework.lifecycle.PluginLifecycleDispatcher;

public final class KernelDelegate {

    /**
     * constructor
     *
     * @param lifecycleDispatcher PluginLifecycleDispatcher
     */
    public KernelDelegate(PluginLifecycleDispatcher lifecycleDispatcher) {
        this.lifecycleDispatcher = lifecycleDispatcher;
    }

    private final PluginLifecycleDispatcher lifecycleDispatcher;

    public final void onResume() {
        this.lifecycleDispatcher.dispatchResume();
    }

    public final void onError(int error, String desc) {
        this.lifecycleDispatcher.dispatchError(error, desc);
    }

    public final void onWarn(int code, String message) {
        this.lifecycleDispatcher.dispatchWarn(code, message);
    }

    public final void onDestroy() {
        // The plugin dispatcher has no destroy dispatch, so destroy reaches plugins as onStop.
        this.lifecycleDispatcher.dispatchStop();
    }
}
