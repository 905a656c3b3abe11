package com.meituan.android.recce.abtest;

import java.util.List;

public class RecceABTestHornBean {
    public Object isCheckRecceOfflineCompatible() {
        return null;
    }

    public Object isCheckRecceOfflineHash() {
        return null;
    }

    public Object isDisablePresetOffline() {
        return null;
    }

    public List<String> getNonUiThreadBundles() {
        return null;
    }
}
