/*
 * Forwards controller calls to the host's kernel, reading host.kernel on every call. Only
 * getKernel handles a missing kernel, by returning an empty string. The other three dereference it
 * directly and throw NullPointerException when it is null.
 */
package com.meituan.android.neohybrid.framework.compat;

import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.container.ContainerController;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;

final class KernelBridge implements ContainerController {
    final NeoCompatBase host;

    KernelBridge(NeoCompatBase host) {
        this.host = host;
    }

    @Override
    public final void callKernel(String str, Object[] objArr, KernelCallback kernelCallback) {
        // The callback is handed on unchanged, so when it runs depends on the kernel.
        this.host.kernel.call(str, objArr, kernelCallback);
    }

    @Override
    public final String callKernelSync(String str, Object[] objArr) {
        return this.host.kernel.callSync(str, objArr);
    }

    @Override
    public final String getKernel() {
        WebCompat webCompat = this.host.kernel;
        return webCompat == null ? "" : webCompat.getKernel();
    }

    @Override
    public final String getUserAgent() {
        return this.host.kernel.getUserAgent();
    }
}
