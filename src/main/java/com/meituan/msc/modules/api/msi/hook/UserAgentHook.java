package com.meituan.msc.modules.api.msi.hook;

public class UserAgentHook {
    public static void getInstance() {
    }
}
