package com.meituan.msi.api.common;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The video part of a live photo.
 */
@MsiSupport
public class LivePhotoData {
    public String liveVideoLocalPath;
    public int liveVideoDuration;
    public long liveVideoFileSize;
    public int liveVideoWidth;
    public int liveVideoHeight;
}
