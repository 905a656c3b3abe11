/*
 * Gathers the results of a multi-step OCR run into one result object. addResult copies each
 * incoming result into a child entry, adds a JPEG Base64 data URI of its image and its map
 * payload, appends it to results, and copies any failing code and message onto the parent. Each
 * call also logs the length of the encoded image.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.identifycardrecognizer.utils.OcrStatistics;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.PayLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地相册打点需求，用于获取新版本身份证多次OCR过程中的OCR返回值及OCR传入的图片
 */
@Keep
public class MultiRecognizeResult extends RecognizeResult {
    private final static String BASE64_HEADER = "data:image/jpeg;base64,";
    /**
     * 对scannerBitmap 压缩成Base64后加上头部
     */
    public String resultImage;
    /**
     * 识别结果为 Map 时的内容
     */
    public Map resultInfo;

    /**
     * Null until the first addResult; entries keep the order of the calls.
     */
    public List<MultiRecognizeResult> results;

    /**
     * JPEG quality comes from the scanner config; NO_WRAP keeps the Base64 text on one line for
     * the data URI.
     */
    private String getBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, CardScanner.getInstance().getConfig().getJpegQuality(), bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 保留每一次的图片和结果
     */
    public synchronized void addResult(RecognizeResult r) {
        // Synchronized so concurrent callbacks cannot interleave the lazy list creation and the
        // appends; a null result is ignored.
        if (r == null) {
            return;
        }
        try {
            MultiRecognizeResult mr = new MultiRecognizeResult();
            mr.code = r.code;
            mr.message = r.message;
            mr.type = r.type;
            mr.image = r.image;
            mr.recResult = r.recResult;

            // Encoding runs before the append, so if it throws, this result is logged and dropped;
            // a failure after the append leaves the entry in place.
            if (r.image != null) {
                mr.resultImage = BASE64_HEADER + getBase64(r.image);
            }
            if (r.recResult instanceof Map) {
                mr.resultInfo = (Map) r.recResult;
            }
            if (results == null) {
                results = new ArrayList<>();
            }
            results.add(mr);

            // A nonzero code overwrites the parent's code and message, so the last failure wins:
            // codes 0, then 5, then 0 leave the parent at 5.
            if (r.code != 0) {
                this.code = r.code;
                this.message = r.message;
            }
            AnalyseReporter.ParamBuilder params = new AnalyseReporter.ParamBuilder();
            // The logged size is the length of the data URI string, header included, or 0 when
            // there was no image.
            int imageSize = TextUtils.isEmpty(mr.resultImage) ? 0 : mr.resultImage.length();
            params.add("imageSize", imageSize);
            OcrStatistics.reportLog("b_pay_4h1unnr9_sc", params.build());
        } catch (Exception e) {
            PayLogger.reportError("MultiRecognizeResult_addResult", e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Prints the full Base64 text and every child, so the output can be very long.
        return "MultiRecognizeResult{" +
                "resultImage=" + resultImage +
                "resultInfo=" + resultInfo +
                "results=" + results +
                ", image=" + image +
                ", type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
