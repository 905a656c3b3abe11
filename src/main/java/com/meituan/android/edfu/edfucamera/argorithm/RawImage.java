package com.meituan.android.edfu.edfucamera.argorithm;

/**
 * One camera frame as the detectors and the cvlog monitor pass it around: the pixel bytes, their
 * size and layout, and whether the holder is free to take the next frame.
 */
public class RawImage {
    public byte[] m_jDataObj;
    public int m_nImgWidth;
    public int m_nImgHeight;
    public int m_nStride;
    public int m_nDataYPitch;
    public int m_nDataUVPitch;
    /** 1 for YUV (NV21) data, 3 for packed RGB data. */
    public int m_imageFormat;
    public int m_nOrientation;
    public boolean mMirror;
    public boolean readyToUse = true;
    public long mTimeStamp;

    public int imageWidth() {
        return m_nImgWidth;
    }

    public int imageHeight() {
        return m_nImgHeight;
    }

    /** Drops the pixel bytes and the size, so the next frame allocates its own array. */
    public void destroyData() {
        m_jDataObj = null;
        m_nImgWidth = 0;
        m_nImgHeight = 0;
        m_nStride = 0;
    }
}
