/*
 * Opens a capture page for the web page's request and, when it returns, answers with the outcome
 * and the image file read into Base64. exec starts the activity chosen by captureIntent under
 * REQ_CAPTURE, and onActivityResult ignores every other request code.
 */
package com.meituan.android.identifycardrecognizer.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.meituan.android.identifycardrecognizer.IdCardCaptureActivity;
import com.meituan.android.identifycardrecognizer.OcrCaptureActivity;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * JS bridge handler for "pay.identifyIdCard": photographs the ID card's side given as "mode" and
 * answers {"status": "success", "mode", "image": the compressed JPEG in Base64}, or
 * {"status": "fail"} when the page gave up, was cancelled or left.
 */
public class IdCardOcrJSHandler extends PayBaseJsHandler implements FinanceJsHandler {
    static final int REQ_CAPTURE = 2801;

    @Override
    public final void exec() {
        Activity activity = jsHost() == null ? null : jsHost().getActivity();
        if (activity == null) {
            // Without a host activity nothing can be started, so the call ends with error -407.
            jsCallbackError(-407, "activity为null");
            return;
        }
        // Missing arguments become an empty object, so optInt("mode") yields 0.
        JSONObject args = jsBean() == null || jsBean().argsJson == null ? new JSONObject() : jsBean().argsJson;
        activity.startActivityForResult(captureIntent(activity, args), REQ_CAPTURE);
    }

    /**
     * Overridable: a subclass opens a different page with the same result handling.
     */
    Intent captureIntent(Activity activity, JSONObject args) {
        return new Intent(activity, IdCardCaptureActivity.class)
                .putExtra(IdCardCaptureActivity.EXTRA_MODE, args.optInt("mode"));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_CAPTURE) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            String path = data == null ? null : data.getStringExtra(OcrCaptureActivity.RESULT_PATH);
            // A non-OK result, no path, or a status other than "success" answers fail; the capture
            // page returns RESULT_OK with status "fail" when given up.
            if (resultCode != Activity.RESULT_OK || path == null || !"success".equals(data.getStringExtra(OcrCaptureActivity.RESULT_STATUS))) {
                result.put("status", "fail");
            } else {
                result.put("status", "success");
                // mode is passed on only when the capture page put it in the result.
                if (data.hasExtra(IdCardCaptureActivity.EXTRA_MODE)) {
                    result.put("mode", data.getIntExtra(IdCardCaptureActivity.EXTRA_MODE, 0));
                }
                // The whole file is read into memory; NO_WRAP keeps the Base64 on one line.
                result.put("image", Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
            }
        } catch (JSONException | java.io.IOException e) {
            // A JSON or read failure answers error -405 instead of a result.
            jsCallbackError(-405, "图片读取失败");
            return;
        }
        jsCallback(result);
    }

    @Override
    public final Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getMethodName() {
        return "pay.identifyIdCard";
    }
}
