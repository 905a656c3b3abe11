/*
 * Parameters of a lifecycle event, holding the target page path.
 */
package com.meituan.msc.modules.api.appLifecycle;

/**
 * 生命周期事件的参数：目标页
 */
public class MSCAppLifecycleParams {
    public final String targetPath;

    public MSCAppLifecycleParams(String targetPath) {
        this.targetPath = targetPath;
    }
}
