package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;

/**
 * The result of one card recognition: code (0 for success, else an error code such as 1009 or
 * 1010), message, card type, the captured image and the recognizer's own result (a Map for the
 * field results).
 */
public class RecognizeResult {
    public int code;
    public String message;
    public int type;
    public Bitmap image;
    public Object recResult;

    @Override
    public String toString() {
        return "RecognizeResult{image=" + image + ", type=" + type + ", code=" + code
                + ", message='" + message + '\'' + ", recResult=" + recResult + '}';
    }
}
