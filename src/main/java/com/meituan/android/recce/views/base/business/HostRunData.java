package com.meituan.android.recce.views.base.business;

public class HostRunData {
    public Object getBundleName() {
        return null;
    }

    public static Object init(String arg0) {
        return null;
    }

    public Object getBundleVersion() {
        return null;
    }

    public boolean getHost() {
        return false;
    }

    public boolean getComponent() {
        return false;
    }
}
