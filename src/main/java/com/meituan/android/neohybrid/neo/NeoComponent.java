/*
 * Base for the manager and each plugin. It holds the host whose activity and config plugins read,
 * and a one-way attached flag that PluginManager uses to stop sending a plugin events. It also has
 * a helper for running work on the main thread and empty lifecycle hooks that subclasses override.
 */
package com.meituan.android.neohybrid.neo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.meituan.android.neohybrid.core.NeoHost;
import com.meituan.android.neohybrid.core.config.NeoConfig;

public abstract class NeoComponent {
    protected NeoHost host;
    private boolean attached;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract String getName();

    /**
     * Sets attached and returns true only when the fence is passed and the host or its config is
     * missing. With fence false, or with host and config present, it changes nothing and returns
     * false.
     */
    final boolean tryAttach(boolean fencePassed) {
        if (!fencePassed) return false;
        if (this.host == null || this.host.getConfig() == null) {
            this.attached = true;
            return true;
        }
        return false;
    }

    public final void markAttached() {
        this.attached = true;
    }

    public final void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs at once, before this returns; elsewhere it is
        // queued on the shared main-thread handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    protected final Activity getActivity() {
        return host != null ? host.getActivity() : null;
    }

    protected final NeoHost getHost() {
        return host;
    }

    protected final NeoConfig getConfig() {
        return host != null ? host.getConfig() : null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onPageLoad() {
    }

    public void onViewReady(View contentView) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPageStarted(WebView webView, String page) {
    }

    public void onStateChanged(PageStage stage) {
    }

    public final boolean isAttached() {
        return attached;
    }
}
