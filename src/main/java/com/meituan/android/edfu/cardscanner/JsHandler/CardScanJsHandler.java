package com.meituan.android.edfu.cardscanner.JsHandler;

import android.util.Base64;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;

import org.json.JSONObject;

/**
 * A web page's card scan (arcamera.startCardScanner). The arguments are the scan settings under
 * the config builder's names (type, mode, modelPath, rotation, colorMode, jpegQuality); the page
 * gets the result's code and card type with the image as a Base64 JPEG, or the error code and
 * message.
 */
public final class CardScanJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        JSONObject args = jsBean().argsJson != null ? jsBean().argsJson : new JSONObject();
        final int quality = args.optInt("jpegQuality", 80);
        RecognizeConfig config = new RecognizeConfig.Builder()
                .setType(args.optInt("type"))
                .setMode(args.optInt("mode"))
                .setModelPath(args.optString("modelPath"))
                .setRotation(args.optInt("rotation"))
                .setColorMode(args.optInt("colorMode"))
                .setJpegQuality(quality)
                .build();
        CardScanner.getInstance().setListener(new CardScanner.ResultListener() {
            @Override
            public void onResult(int type, RecognizeResult result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", result.code);
                    json.put("type", result.type);
                    if (result.image != null) {
                        json.put("image", Base64.encodeToString(BitmapUtils.compressToJpeg(result.image, quality), Base64.NO_WRAP));
                    }
                } catch (Exception e) {
                    jsCallbackError(1009, e.getMessage());
                    return;
                }
                jsCallback(json);
            }

            @Override
            public void onError(int code, String message) {
                jsCallbackError(code, message);
            }
        });
        CardScanner.getInstance().start(jsHost().getActivity(), config);
    }
}
