package com.meituan.android.recce.offline;

import android.content.Context;

public class OfflineBundleLoader {
    public static OfflineBundle load(Context arg0, String arg1) {
        return null;
    }
}
