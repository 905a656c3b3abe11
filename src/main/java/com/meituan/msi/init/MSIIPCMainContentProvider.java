/*
 * Content provider for the main MSI process; it reports the process name that `MSIIPCInit` stored
 * in `MSIProcessUtil`.
 */
package com.meituan.msi.init;

import com.android.meituan.multiprocess.IPCBaseContentProvider;
import com.meituan.msi.util.ipc.MSIProcessUtil;

public class MSIIPCMainContentProvider extends IPCBaseContentProvider {
    @Override
    public String getProcessName() {
        return MSIProcessUtil.getRegisteredMainProcessName();
    }
}
