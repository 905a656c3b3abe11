package com.meituan.android.recce.offline;

import android.content.Context;

public class OfflinePackage {
    public boolean getVersion(Context arg0) {
        return false;
    }
}
