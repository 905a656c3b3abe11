package com.meituan.msc.common.executor;

import com.meituan.msc.modules.manager.VersionCheckTask;

public class TaskExecutor {
    public static void execute(VersionCheckTask arg0) {
    }
}
