package com.meituan.android.recce.offline;

import android.content.Context;

public interface OfflineWasm {
    Object getVersion();

    Object getName();

    Object getFilePath(Context arg0);

    Object getHash(Context arg0);

    void onChecked(boolean isFileAvailable);
}
