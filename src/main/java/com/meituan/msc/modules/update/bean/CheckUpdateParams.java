package com.meituan.msc.modules.update.bean;

public class CheckUpdateParams {
    public Object getPackageName() {
        return null;
    }
}
