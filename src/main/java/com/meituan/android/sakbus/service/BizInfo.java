/*
 * Immutable business name and scene that the router stores per service id and adds to reports.
 */
package com.meituan.android.sakbus.service;

public final class BizInfo {
    public final String bizName;
    public final String bizScene;
    public BizInfo(String bizName, String bizScene) {
        this.bizName = bizName;
        this.bizScene = bizScene;
    }
}
