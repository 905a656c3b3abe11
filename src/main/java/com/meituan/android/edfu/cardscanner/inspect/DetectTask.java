/*
 * Card-detection task backed by JNICardDetect. objInit builds the native object from modelPath and
 * type and receives this task; detect runs on the cached frame; objFree releases it. The raw
 * superclass type makes runDetection return Object, which the mapper casts. onStateChange reports
 * per-stage timings to Analytics.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.edfu.cardscanner.detector.jni.JNICardDetect;
import com.meituan.android.edfu.cardscanner.tools.Analytics;

public class DetectTask extends AbsInspectTask {

    @Override
    protected final long createNativeHandle() {
        // Passes this task to native init; @Keep on onStateChange keeps that method from being
        // removed or renamed by shrinking.
        return JNICardDetect.objInit(modelPath, type, this);
    }

    @Override
    protected final void releaseNativeHandle() {
        CodeLogUtils.log("DetectTask", "objFree nativeHandler: " + nativeHandle);
        // The guard and the reset to zero prevent a second objFree on the same handle.
        if (nativeHandle != 0) {
            JNICardDetect.objFree(nativeHandle);
            nativeHandle = 0;
        }
    }

    @Override
    protected final Object runDetection() {
        Object finalCardResult = null;
        // Returns null unless a handle and pixel data both exist, which the mapper turns into a
        // failure result.
        if (nativeHandle != 0 && input.image != null && input.image.m_jDataObj != null) {
            ExtraInfo extraInfo = new ExtraInfo();
            float[] resultList;
            if (input.cropRect != null) {
                // Native detect receives a five-slot float buffer, prefilled with -1, as
                // ExtraInfo.fData.
                resultList = new float[5];
                for (int i = 0; i < resultList.length; i++) {
                    resultList[i] = -1;
                }
            } else {
                resultList = new float[5];
                for (int i = 0; i < resultList.length; i++) {
                    resultList[i] = -1;
                }
            }
            extraInfo.fData = resultList;

            // A new AlgorithmWrapper is built each call from the current algorithm and config
            // lists.
            finalCardResult = JNICardDetect.detect(nativeHandle, input.image,
                    new AlgorithmWrapper(algorithms, algorithmConfigs, false), extraInfo);
        }
        return finalCardResult;
    }

    /**
     * 检测、反光、模糊三个阶段的检测耗时回调
     *
     * @param code: 0:检测 1:反光 2:模糊
     * @param ms    耗时
     */
    @Keep
    public void onStateChange(int code, int ms) {
        // Non-positive durations are neither logged nor reported.
        if (ms <= 0) {
            return;
        }
        CodeLogUtils.logInfo("DetectTask", "onStateChange code: " + code + " cost: " + ms);
        // Codes other than 0, 1 and 2 are logged but not reported.
        switch (code) {
            case 0:
                Analytics.getInstance().reportDuration("cardscanner_frame_detect_time", ms);
                break;
            case 1:
                Analytics.getInstance().reportDuration("cardscanner_frame_reflect_time", ms);
                break;
            case 2:
                Analytics.getInstance().reportDuration("cardscanner_frame_blur_time", ms);
                break;
        }
    }

    public DetectTask(int type, @NonNull ResultMapper resultMapper) {
        super(type, resultMapper);
    }
}
