/*
 * Photographs a document through the camera and returns one compressed JPEG of the part under the
 * on-screen clip hole. onCreate opens the camera and puts its preview under the clip view. The
 * shutter arms a one-shot preview callback, and onFrame converts the NV21 frame to a bitmap,
 * rotates it upright, clips it and writes it to the cache. compress then re-encodes that file on a
 * background executor and hands the new path to a listener on the UI thread. The camera field is
 * shared by capture and the lifecycle methods: onPause releases it, onResume reopens it, and a
 * failed open or frame goes to the retry-or-exit dialog.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.identifycardrecognizer.widgets.CameraPreview;
import com.meituan.android.identifycardrecognizer.widgets.IdCardOcrCaptureClipView;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.privacy.interfaces.MtCamera;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photographs a document for OCR: the camera preview under a clip hole; the shutter takes the next
 * preview frame, turns it upright, clips the part under the hole, compresses it and returns it
 * (RESULT_OK, "status" "success" and the file's "path"). No camera, or a frame that cannot be read,
 * asks to retry or to give up; back asks whether to cancel. Giving up and cancelling return
 * RESULT_OK with "status" "fail".
 */
public class OcrCaptureActivity extends FragmentActivity {
    public static final String RESULT_STATUS = "status";
    public static final String RESULT_PATH = "path";
    /**
     * Passed to Privacy.createCamera in openCamera each time a camera is opened.
     */
    static final String CAMERA_TOKEN = "privacy-token-placeholder";
    /**
     * 1920 × 1080 = 2073600 pixels, the limit handed to BitmapUtils.decodeSampledBitmap when
     * re-encoding; the photo selector uses the same number.
     */
    private static final int MAX_PIXELS = 1920 * 1080;
    /**
     * Quality of the compressed file returned to the caller; the intermediate file from onFrame is
     * written at 100.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * Null whenever no camera is held: before an open, after a failed one, and after onPause or
     * onDestroy release it. takePicture, retryCapture and the lifecycle methods test for this.
     */
    MtCamera camera;
    /**
     * Set only when onPause released a camera, so onResume reopens it; a page whose open failed
     * stays without a camera until retryCapture runs.
     */
    private boolean cameraReleasedOnPause;
    private FrameLayout previewContainer;
    private View clipView;
    /**
     * The dialog on screen, kept so retryCapture can dismiss it; the failure dialog and the back
     * dialog both overwrite it.
     */
    private PayDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identifycard_recognizer_activity_ocr_capture);
        previewContainer = findViewById(R.id.ocr_capture_preview);
        IdCardOcrCaptureClipView clip = findViewById(R.id.ocr_capture_clip);
        clip.setTextConfig(getString(R.string.identifycard_recognizer_capture_tip),
                getResources().getDimensionPixelSize(com.meituan.android.paybase.R.dimen.paybase__camera_preview_text_size), Color.WHITE);
        clipView = clip;
        findViewById(R.id.ocr_capture_shutter).setOnClickListener(v -> takePicture());
        findViewById(R.id.ocr_capture_back).setOnClickListener(v -> onBackPressed());
        openCamera();
    }

    private void openCamera() {
        try {
            camera = Privacy.createCamera(CAMERA_TOKEN);
        } catch (RuntimeException e) {
            // The device has no camera.
            camera = null;
        }
        // A wrapper without an underlying Camera counts as a failed open too, and camera is nulled
        // so takePicture and onPause leave it alone.
        if (camera == null || camera.getCamera() == null) {
            camera = null;
            showFailDialog();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Turns only the on-screen preview for portrait; preview frame bytes stay in sensor
        // orientation, which is why onFrame rotates the bitmap by the same 90 degrees.
        camera.setDisplayOrientation(90);
        CameraPreview preview = new CameraPreview(this, camera, size, null);
        // Portrait: the preview's sides are turned.
        preview.setPreviewSize(size.height, size.width);
        // Drops any earlier preview, so reopening after onPause or a retry does not stack a second
        // one.
        previewContainer.removeAllViews();
        previewContainer.addView(preview);
    }

    /** The next preview frame is the picture. */
    final void takePicture() {
        if (camera != null) {
            // Only the next preview frame reaches onFrame; onPause and onDestroy clear the
            // callback before releasing the camera.
            camera.setOneShotPreviewCallback((data, c) -> onFrame(data));
        }
    }

    private void onFrame(byte[] data) {
        // A fixed name in the cache directory, so each capture overwrites the previous
        // intermediate file.
        File original = new File(getCacheDir(), getClass().getSimpleName() + "_original.jpg");
        try (OutputStream os = new FileOutputStream(original)) {
            // The preview size is in sensor orientation; e.g. a 1280×720 preview gives a 720×1280
            // bitmap after the turn below.
            Camera.Size size = camera.getParameters().getPreviewSize();
            Bitmap frame = nv21ToBitmap(data, size.width, size.height);
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
            os.write(BitmapUtils.compressToJpeg(clip(frame), 100));
        } catch (Exception e) {
            PayLogger.reportError("OcrCaptureActivity_onFrame", e.getMessage());
            showFailDialog();
            return;
        }
        // Runs after the try block has closed the stream, so compress reads a fully written file.
        compress(original.getAbsolutePath(), compressListener(original.getAbsolutePath()));
    }

    /** An NV21 preview frame as a bitmap (BT.601 video range). */
    private static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        // NV21 holds width×height luma bytes followed by one interleaved V,U pair for each 2×2
        // block of pixels.
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Luma below 16 counts as black; e.g. Y 235 with U = V = 128 gives 1.164 × 219 ≈
                // 254.9, which clamp rounds to 255 in all three channels.
                float luma = 1.164f * Math.max(0, (data[y * width + x] & 0xFF) - 16);
                // Chroma row y>>1 and column x rounded down to even; e.g. width 4, height 2, pixel
                // (3,1): 8 + 0 × 4 + 2 = 10, so V is data[10] and U data[11], shared with (2,0),
                // (3,0) and (2,1).
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (data[uv] & 0xFF) - 128;
                int u = (data[uv + 1] & 0xFF) - 128;
                int r = clamp(luma + 1.596f * v);
                int g = clamp(luma - 0.813f * v - 0.391f * u);
                int b = clamp(luma + 2.018f * u);
                // Alpha is forced opaque and the channels are packed as 0xAARRGGBB for ARGB_8888.
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        // Rounds, then limits to 0..255, so overshoot from the conversion cannot spill into a
        // neighbouring channel when packed.
        return Math.min(255, Math.max(0, Math.round(value)));
    }

    /** The frame's part under the hole: the hole's size, scaled from the view to the frame, centred. */
    private Bitmap clip(Bitmap frame) {
        float holeWidth = getResources().getDimension(R.dimen.identifycard_recognizer_clip_width);
        float holeHeight = getResources().getDimension(R.dimen.identifycard_recognizer_clip_height);
        // Frame pixels per view pixel; before the clip view is laid out its width is 0, so the
        // screen width is used instead.
        float scale = frame.getWidth() / (float) (clipView.getWidth() > 0 ? clipView.getWidth() : previewContainer.getResources().getDisplayMetrics().widthPixels);
        // E.g. a 720-wide frame under a 1080-pixel view gives scale 0.667, so a 900×570 hole
        // becomes 600×380, capped at the frame's own size, and is cut from (60, 450) in a 720×1280
        // frame.
        int width = Math.min(frame.getWidth(), Math.round(holeWidth * scale));
        int height = Math.min(frame.getHeight(), Math.round(holeHeight * scale));
        return Bitmap.createBitmap(frame, (frame.getWidth() - width) / 2, (frame.getHeight() - height) / 2, width, height);
    }

    private void compress(final String path, final CompressListener listener) {
        // start is called on the calling thread before the work is queued; onSuccess and onError
        // are posted back with runOnUiThread.
        listener.start();
        final File out = new File(getCacheDir(), getClass().getSimpleName() + "_compressed.jpg");
        Jarvis.obtainExecutor().execute(() -> {
            try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
                // The intermediate file is decoded with MAX_PIXELS as the limit and encoded again
                // at JPEG_QUALITY.
                os.write(BitmapUtils.compressToJpeg(BitmapUtils.decodeSampledBitmap(in, MAX_PIXELS), JPEG_QUALITY));
                runOnUiThread(() -> listener.onSuccess(out.getAbsolutePath()));
            } catch (final Exception e) {
                runOnUiThread(() -> listener.onError(e));
            }
        });
    }

    CompressListener compressListener(String originalPath) {
        return new OcrCompressListener(this, originalPath);
    }

    PayDialog.OnClickListener failListener() {
        return OcrCaptureFailListener.create(this);
    }

    PayDialog.OnClickListener retryListener() {
        return OcrCaptureRetryListener.create(this);
    }

    private void showFailDialog() {
        // The left button gives up through failListener and the right retries through
        // retryListener; the dialog is stored for retryCapture.
        dialog = new PayDialog.Builder(this)
                .setMessage(getString(R.string.identifycard_recognizer_capture_failed))
                .setLeftButton(getString(R.string.identifycard_recognizer_exit), failListener())
                .setRightButton(getString(R.string.identifycard_recognizer_retry), retryListener())
                .build();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only asks; the left button goes to the cancel
        // listener and the right one just closes the dialog.
        dialog = new PayDialog.Builder(this)
                .setMessage(getString(R.string.identifycard_recognizer_cancel_capture))
                .setLeftButton(getString(R.string.identifycard_recognizer_exit), OcrCaptureCancelListener.create(this))
                .setRightButton(getString(R.string.identifycard_recognizer_continue), d -> d.dismiss())
                .build();
        dialog.show();
    }

    /** Closes the dialog and, without a camera, opens it again; the shutter takes the next frame. */
    static void retryCapture(OcrCaptureActivity activity) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        if (activity.camera == null) {
            activity.openCamera();
        }
    }

    static void handleCompressedImage(OcrCaptureActivity activity, String path) {
        // The "status" and "path" extras are the ones IdCardOcrJSHandler.onActivityResult reads.
        activity.finishWith(new Intent().putExtra(RESULT_STATUS, "success").putExtra(RESULT_PATH, path));
    }

    final void finishWith(Intent data) {
        // The result code is always RESULT_OK, also for failures; the outcome is carried by the
        // "status" extra.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so a failed reopen is not tried again on the next resume.
        if (cameraReleasedOnPause) {
            cameraReleasedOnPause = false;
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview is removed and the callback cleared before release, so no frame reaches
            // onFrame for a released camera.
            previewContainer.removeAllViews();
            camera.setOneShotPreviewCallback(null);
            camera.release();
            camera = null;
            cameraReleasedOnPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a camera that onPause did not already release is released here.
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }
}
