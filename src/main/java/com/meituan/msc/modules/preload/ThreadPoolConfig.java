package com.meituan.msc.modules.preload;

public class ThreadPoolConfig {
    public Object logTag;

    public Object appId;

    public Object callback;

    public Object bizName;
}
