package com.meituan.android.recce.offline;

import java.util.Map;

public class OfflineBundle {
    public Map<String, Object> getBizInfo() {
        return null;
    }

    public Object getVersion() {
        return null;
    }
}
