package com.meituan.msc.modules.msi;

public class MsiModule {
    public void prepare() {
    }
}
