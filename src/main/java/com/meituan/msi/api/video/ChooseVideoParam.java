/*
 * Request for choosing a video; compressed defaults to true, numbers default to 0 and strings and
 * arrays to null.
 */
package com.meituan.msi.api.video;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A video to choose.
 */
@MsiSupport
public class ChooseVideoParam {
    public String[] sourceType;
    public boolean compressed = true;
    public int maxDuration;
    public int minDuration;
    public String camera;
    public com.meituan.msi.api.image.ChooseImageParam.MediaMt _mt;
}
