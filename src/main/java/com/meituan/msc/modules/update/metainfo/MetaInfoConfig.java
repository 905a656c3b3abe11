package com.meituan.msc.modules.update.metainfo;

public class MetaInfoConfig {
    public static Object getInstance() {
        return null;
    }
}
