/*
 * Acts as the kernel controller for a prefetch context that has no WebView. It reports the kernel
 * as "webview" and the default WebView user agent for the params' Android context. Neither kernel
 * call does any work, and the synchronous one returns an empty string.
 */
package com.meituan.android.neohybrid.app.base.helper;

import android.webkit.WebSettings;

import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.container.ContainerController;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;

/**
 * Controller used only for prefetching: the user agent is real, callKernel does nothing and
 * callKernelSync returns an empty string.
 */
final class WebKernelAdapter implements ContainerController {

    final DocPrefetchHelper.PrefetchParams prefetchParams;

    WebKernelAdapter(DocPrefetchHelper.PrefetchParams params) {
        this.prefetchParams = params;
    }

    @Override
    public final String getUserAgent() {
        // The user agent is read again on each call, not cached.
        return WebSettings.getDefaultUserAgent(prefetchParams.context());
    }

    @Override
    public final void callKernel(String methodName, Object[] objects, KernelCallback kernelCallback) {

    }

    @Override
    public final String callKernelSync(String methodName, Object[] objects) {
        return "";
    }

    @Override
    public final String getKernel() {
        return "webview";
    }
}
