/*
 * Stand-in for the native card detector (a device-side model behind JNI, not rebuilt here). It
 * answers from the frame it is given: a model file that can be read gives a handle; a frame whose
 * brightness varies enough to hold a card passes (code 0) with the frame itself as the crop, a flat
 * frame answers 10 ("no object").
 */
package com.meituan.android.edfu.cardscanner.detector.jni;

import com.meituan.android.edfu.cardscanner.detector.DetectResult;
import com.meituan.android.edfu.cardscanner.inspect.AlgorithmWrapper;
import com.meituan.android.edfu.cardscanner.inspect.ExtraInfo;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public final class JNICardDetect {
    /** Standard deviation of brightness below which a frame is taken as empty. */
    private static final double MIN_CONTRAST = 12;
    private static final AtomicLong HANDLES = new AtomicLong();

    private JNICardDetect() {
    }

    public static long objInit(String modelPath, int type, Object stateListener) {
        if (modelPath == null || !new File(modelPath).canRead()) {
            return 0;
        }
        return HANDLES.incrementAndGet();
    }

    public static void objFree(long handle) {
    }

    public static DetectResult detect(long handle, RawImage image, AlgorithmWrapper algorithms, ExtraInfo extraInfo) {
        if (handle == 0 || image == null || image.m_jDataObj == null) {
            return null;
        }
        int width = image.m_nImgWidth;
        int height = image.m_nImgHeight;
        int pixels = width * height;
        int[] luma = new int[pixels];
        byte[] data = image.m_jDataObj;
        boolean rgb = image.m_imageFormat == 3;
        double sum = 0;
        double sumSquares = 0;
        for (int i = 0; i < pixels; i++) {
            int y;
            if (rgb) {
                int r = data[i * 3] & 0xFF;
                int g = data[i * 3 + 1] & 0xFF;
                int b = data[i * 3 + 2] & 0xFF;
                y = (r * 299 + g * 587 + b * 114) / 1000;
            } else {
                y = data[i] & 0xFF;
            }
            luma[i] = y;
            sum += y;
            sumSquares += (double) y * y;
        }
        double mean = sum / pixels;
        double deviation = Math.sqrt(Math.max(0, sumSquares / pixels - mean * mean));
        DetectResult result = new DetectResult();
        if (deviation < MIN_CONTRAST) {
            result.resultCode = 10;
            return result;
        }
        result.resultCode = 0;
        result.width = width;
        result.height = height;
        byte[] crop = new byte[pixels * 4];
        for (int i = 0; i < pixels; i++) {
            byte v = (byte) luma[i];
            crop[i * 4] = rgb ? data[i * 3] : v;
            crop[i * 4 + 1] = rgb ? data[i * 3 + 1] : v;
            crop[i * 4 + 2] = rgb ? data[i * 3 + 2] : v;
            crop[i * 4 + 3] = (byte) 0xFF;
        }
        result.crop = crop;
        return result;
    }
}
