package com.meituan.msc.modules.update;

public class UpdateManager {
    public static Object getInstance() {
        return null;
    }
}
