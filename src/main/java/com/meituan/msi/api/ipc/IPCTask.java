package com.meituan.msi.api.ipc;

import com.meituan.msi.bean.IPCInvokeResponse;

/**
 * Work that must run in the main process (where the city, user and risk services live), with the
 * parameter it is sent with.
 */
public interface IPCTask<P> {
    IPCInvokeResponse execute(P param);

    P getIPCParam();
}
