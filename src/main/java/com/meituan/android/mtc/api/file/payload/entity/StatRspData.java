package com.meituan.android.mtc.api.file.payload.entity;

import androidx.annotation.Keep;

/**
 * A file's stat: size, mode, times (seconds) and type (0 directory, 1 file).
 */
@Keep
public class StatRspData {
    public long size;
    public int mode;
    public long lastAccessedTime;
    public long lastModifiedTime;
    public int type;
}
