package com.meituan.msc.modules.container;

import com.meituan.msc.modules.engine.MSCEngine;

public class ContainerController {
    public String getPagePath() {
        return null;
    }

    public MSCEngine getRuntime() {
        return null;
    }

    public boolean getIntent() {
        return false;
    }

    public long getLaunchStartTime() {
        return 0;
    }

    public String getAppId() {
        return null;
    }

    public boolean isWidget() {
        return false;
    }
}
