package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Images to choose.
 */
@MsiSupport
public class ChooseImageParam {
    public int count;
    public String[] sizeType;
    public String[] sourceType;
    public boolean enableLivePhoto;
    public MediaMt _mt;

    /**
     * Privacy part, and whether camera shots are kept.
     */
    @MsiSupport
    public static class MediaMt {
        public String sceneToken;
        public boolean saveToSandbox;
    }
}
