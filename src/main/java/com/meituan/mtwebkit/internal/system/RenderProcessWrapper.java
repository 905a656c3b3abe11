/*
 * Adapts the platform's WebViewRenderProcess to MTWebViewRenderProcess by forwarding terminate.
 */
package com.meituan.mtwebkit.internal.system;

import android.annotation.SuppressLint;
import android.webkit.WebViewRenderProcess;

import com.meituan.mtwebkit.MTWebViewRenderProcess;

/**
 * Wraps the platform render process (API 29+) as an MTWebViewRenderProcess.
 */
@SuppressLint("NewApi")
final class RenderProcessWrapper extends MTWebViewRenderProcess {

    private final WebViewRenderProcess renderProcess;

    RenderProcessWrapper(WebViewRenderProcess renderProcess) {
        this.renderProcess = renderProcess;
    }

    @Override
    public boolean terminate() {
        // A null wrapped process gives false. Otherwise the platform's answer is returned.
        return renderProcess != null && renderProcess.terminate();
    }
}
