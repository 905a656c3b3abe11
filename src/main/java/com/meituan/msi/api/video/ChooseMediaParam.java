/*
 * Request for choosing media: the count, the media, source and size types as arrays, the max
 * duration and the camera; _mt holds ChooseImageParam.MediaMt.
 */
package com.meituan.msi.api.video;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Media to choose.
 */
@MsiSupport
public class ChooseMediaParam {
    public int count;
    public String[] mediaType;
    public String[] sourceType;
    public int maxDuration;
    public String[] sizeType;
    public String camera;
    public boolean enableLivePhoto;
    public com.meituan.msi.api.image.ChooseImageParam.MediaMt _mt;
}
