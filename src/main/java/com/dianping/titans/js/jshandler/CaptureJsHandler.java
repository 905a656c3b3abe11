/*
 * Forwards the call's arguments to the host's capture and turns the bitmap the host reports into a
 * base64 reply; the reply is sent whenever the host calls the listener, which need not be within
 * exec.
 */
package com.dianping.titans.js.jshandler;

import android.graphics.Bitmap;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Bridge method "capture": the host draws the page and the handler answers with the picture as
 * base64 ("image").
 */
public class CaptureJsHandler extends BaseJsHandler {

    public interface BitmapCallbackListener {
        void onGetBitmap(Bitmap bitmap, Bitmap.CompressFormat format);

        void onOOM();
    }

    @Override
    public void exec() {
        // The arguments reach the host as JSON text, or null when the call has none; exec needs a
        // host, since it calls it without a check.
        String query = jsBean() == null || jsBean().argsJson == null ? null : jsBean().argsJson.toString();
        jsHost().getCapture(query, new BitmapCallbackListener() {
            @Override
            public void onGetBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
                // A null bitmap answers -1, while an out-of-memory report answers -2.
                if (bitmap == null) {
                    jsCallbackError(-1, "capture failed");
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A null format falls back to JPEG; the quality of 80 applies to lossy formats.
                bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 80, out);
                JSONObject result = new JSONObject();
                try {
                    result.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                } catch (JSONException ignored) {
                    // the key is plain
                }
                jsCallback(result);
            }

            @Override
            public void onOOM() {
                jsCallbackError(-2, "out of memory");
            }
        });
    }
}
