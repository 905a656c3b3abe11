package com.meituan.android.identifycardrecognizer.jshandler;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.identifycardrecognizer.OcrCaptureActivity;

import org.json.JSONObject;

/**
 * JS bridge handler for "pay.identifyIdCardProcess": as "pay.identifyIdCard", through the OCR
 * capture page, which takes no side.
 */
public class IdCardOcrProcessJSHandler extends IdCardOcrJSHandler {
    @Override
    Intent captureIntent(Activity activity, JSONObject args) {
        return new Intent(activity, OcrCaptureActivity.class);
    }

    @Override
    public final String getMethodName() {
        return "pay.identifyIdCardProcess";
    }
}
