package com.meituan.android.neohybrid.protocol.container;

import com.meituan.android.neohybrid.protocol.callback.KernelCallback;

/**
 * Calls into a container's kernel (the page): an asynchronous call answered through a callback, a
 * synchronous call, and the kernel's name and user agent.
 */
public interface ContainerController {

    void callKernel(String method, Object[] args, KernelCallback callback);

    String callKernelSync(String method, Object[] args);

    String getKernel();

    String getUserAgent();
}
