package com.meituan.msc.modules.page.render;

public class MSCHornPerfConfig {
    public static boolean getInstance() {
        return false;
    }
}
