package com.meituan.msc.modules.update.bean;

public class AppInfoRequest {
    public Object appId;

    public Object envVersion;

    public Object launchParams;
}
