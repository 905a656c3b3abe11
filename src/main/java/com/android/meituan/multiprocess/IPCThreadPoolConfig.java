package com.android.meituan.multiprocess;

import android.content.Context;

import com.android.meituan.multiprocess.init.ServiceInitCallback;
import com.android.meituan.multiprocess.init.TypeTransfer;

/**
 * Sets up calls between the app's processes: each module adds its services to the shared
 * registry through its {@link ServiceInitCallback}.
 */
public final class IPCThreadPoolConfig {

    private static final JarvisReporter REGISTRY = new JarvisReporter();
    private static final TypeTransfer TYPE_TRANSFER = new TypeTransfer();

    private IPCThreadPoolConfig() {
    }

    public static void init(Context context, ServiceInitCallback callback) {
        if (callback != null) {
            callback.addService(REGISTRY);
            callback.addServiceManager(REGISTRY);
            callback.setLog(REGISTRY);
            callback.onAddTypeTransfer(TYPE_TRANSFER);
        }
    }

    public static JarvisReporter getRegistry() {
        return REGISTRY;
    }
}
