/*
 * Converts the native DetectResult into a MultiInspectResult. A null result becomes code -1.
 * Otherwise it gets code 0 with per-algorithm entries, plus an ARGB_8888 bitmap when resultCode is
 * 0 and crop bytes are present.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.detector.DetectResult;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Detect算法的JNI返回值转换成公共结果类
 */
public final class DetectResultMapper implements ResultMapper {
    @Override
    public final MultiInspectResult map(List algorithmIds, Object jniInspectResult) {
        DetectResult detectResult = (DetectResult) jniInspectResult;
        MultiInspectResult result = new MultiInspectResult();
        if (detectResult == null) {
            result.code = -1;
        } else {
            result.code = 0;
            // With REMARK requested, resultCode 12 is reported under REMARK and CERT gets 0; any
            // other code goes to CERT and REMARK gets 0. Example: code 12 with REMARK gives CERT 0
            // and REMARK 12; without REMARK it gives CERT 12 only.
            if (algorithmIds != null && algorithmIds.contains(LocalAlgorithm.REMARK)) {
                if (detectResult.resultCode == 12) {
                    // Native detection gives no confidence here, so every entry uses a fixed score
                    // of 1.0.
                    result.appendResult(LocalAlgorithm.CERT.getValue(), 0, 1.0F);
                    result.appendResult(LocalAlgorithm.REMARK.getValue(), 12, 1.0F);
                } else {
                    result.appendResult(LocalAlgorithm.CERT.getValue(), detectResult.resultCode, 1.0F);
                    result.appendResult(LocalAlgorithm.REMARK.getValue(), 0, 1.0F);
                }
            } else {
                result.appendResult(LocalAlgorithm.CERT.getValue(), detectResult.resultCode, 1.0F);
            }
            if (detectResult.resultCode == 0) {
                // 证件检测通过才会有透视图
                byte[] crop = detectResult.crop;
                if (crop != null) {
                    ByteBuffer buffer = ByteBuffer.wrap(crop);
                    buffer.rewind();//代表Buffer从头开始读
                    // crop must hold at least width*height*4 bytes, or copyPixelsFromBuffer
                    // throws. For example, a 100x60 crop needs 24000 bytes.
                    Bitmap bitmap = Bitmap.createBitmap(detectResult.width, detectResult.height,
                            Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    result.image = bitmap;
                }
            }
        }
        return result;
    }
}
