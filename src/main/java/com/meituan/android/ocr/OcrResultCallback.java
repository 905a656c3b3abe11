/*
 * Receives the recognized card number together with its bitmap.
 */
package com.meituan.android.ocr;

import android.graphics.Bitmap;

/**
 * 识别完成的回调
 */
public interface OcrResultCallback{
    abstract void onOcrResult(String number, Bitmap bitmap);
}
