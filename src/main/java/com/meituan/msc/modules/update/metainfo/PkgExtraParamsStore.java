package com.meituan.msc.modules.update.metainfo;

public class PkgExtraParamsStore {
    public static void getInstance() {
    }
}
