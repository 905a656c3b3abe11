package com.meituan.msc.modules.manager;

import java.util.Map;

public class MSCHistoryVersionInfo {
    public void addUsedVersion(String arg0, long arg1) {
    }

    public boolean latestVersion;

    public Object latestVersionTime;

    public Map<String, Long> historyUsedVersionMap;

    public Map<String, Long> receiveRollbackVersionMap;

    public void addReceiveRollbackVersion(String arg0) {
    }
}
