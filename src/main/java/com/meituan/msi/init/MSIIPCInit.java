/*
 * Sets up cross-process calls for the app. `init` records "msi_" plus the package name as the main
 * process name in `MSIProcessUtil`. It also registers that same name with `IPCThreadPoolConfig`
 * against the content URI of this package's `MSIIPCMainContentProvider`. A volatile flag makes
 * later calls return at once, and `setInited` lets callers change the flag directly.
 */
package com.meituan.msi.init;

import android.content.Context;

import com.android.meituan.multiprocess.IPCThreadPoolConfig;
import com.android.meituan.multiprocess.JarvisReporter;
import com.android.meituan.multiprocess.init.ServiceInitCallback;
import com.android.meituan.multiprocess.init.TypeTransfer;
import com.meituan.msi.util.ipc.MSIProcessUtil;

/**
 * 跨进程调用初始化
 */
public class MSIIPCInit {
    private static final String PRE = "msi_";
    private static volatile boolean isInited;

    public static void init(Context context) {
        // The flag is set only after `IPCThreadPoolConfig.init` returns, so a call that throws
        // leaves it false and a later call retries.
        if (isInited) {
            return;
        }
        final String pkgName = context.getPackageName();
        MSIProcessUtil.setRegisteredMainProcessName(PRE + pkgName);
        IPCThreadPoolConfig.init(context, new ServiceInitCallback() {

            @Override
            public void addService(JarvisReporter reporter) {
                reporter.register(PRE + pkgName, String.format("content://%s.MSIIPCMainContentProvider", pkgName));
            }

            @Override
            public void addServiceManager(JarvisReporter reporter) {

            }

            @Override
            public void setLog(JarvisReporter reporter) {

            }

            @Override
            public void onAddTypeTransfer(TypeTransfer transfer) {

            }
        });
        isInited = true;
    }

    public static boolean isInited() {
        return isInited;
    }

    public static void setInited(boolean inited) {
        isInited = inited;
    }
}
