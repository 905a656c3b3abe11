/*
 * Keeps one RawImage that is reused across frames. copyFrom copies the metadata and pixel array
 * into it, reusing the existing array when the lengths match. getImage returns that same instance,
 * so a later copyFrom changes what earlier callers hold.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

import java.util.Arrays;

/**
 * 图片数据缓存类，负责申请内存，拷贝内存
 * 非线程安全，在高频调用的情况下效率更高
 */
public final class RawImageCache {
    private RawImage image;

    public final void copyFrom(RawImage imageSrc) {
        // Allocated lazily, so getImage returns null until the first copyFrom.
        if (image == null) {
            image = new RawImage();
        }
        image.m_nImgWidth = imageSrc.m_nImgWidth;
        image.m_nImgHeight = imageSrc.m_nImgHeight;
        image.m_nStride = imageSrc.m_nStride;
        image.m_nOrientation = imageSrc.m_nOrientation;
        // When the length is unchanged, the bytes are copied into the existing array without
        // allocating. A resolution change allocates a new array of the source length. The source
        // array must be non-null.
        if (image.m_jDataObj != null && image.m_jDataObj.length == imageSrc.m_jDataObj.length) {
            System.arraycopy(imageSrc.m_jDataObj, 0, image.m_jDataObj, 0, imageSrc.m_jDataObj.length);
        } else {
            image.m_jDataObj = Arrays.copyOf(imageSrc.m_jDataObj, imageSrc.m_jDataObj.length);
        }
        image.m_nDataYPitch = imageSrc.m_nDataYPitch;
        image.m_nDataUVPitch = imageSrc.m_nDataUVPitch;
        image.m_imageFormat = imageSrc.m_imageFormat;
        image.mMirror = imageSrc.mMirror;
        image.readyToUse = imageSrc.readyToUse;
        image.mTimeStamp = imageSrc.mTimeStamp;
    }

    public final RawImage getImage() {
        return image;
    }
}
