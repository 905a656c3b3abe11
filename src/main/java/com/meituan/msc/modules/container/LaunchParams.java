package com.meituan.msc.modules.container;

public class LaunchParams {
    public String getPath() {
        return null;
    }

    public void getBuildId() {
    }

    public Object getDebugUrl() {
        return null;
    }

    public boolean isReload() {
        return false;
    }

    public boolean isDebugQuickJs() {
        return false;
    }

    public boolean getDebugFlag() {
        return false;
    }

    public Object getDebugTagValue() {
        return null;
    }
}
