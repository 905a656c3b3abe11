package com.meituan.android.recce.offline;

public class RecceOfflineBundle {
    public String getVersion() {
        return null;
    }
}
