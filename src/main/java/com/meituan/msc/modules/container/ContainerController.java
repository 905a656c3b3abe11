/*
 * A read-only view of a page container: app id, path, engine, launch Intent, start time and a
 * widget flag.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 一个小程序页面容器对外的信息
 */
public interface ContainerController {
    String getAppId();

    String getPagePath();

    MSCEngine getRuntime();

    Intent getIntent();

    long getLaunchStartTime();

    boolean isWidget();
}
