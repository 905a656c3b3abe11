/*
 * Shows a camera's live preview in a SurfaceView and samples its color once per second. When the
 * surface changes, the preview restarts with a buffered frame callback and a single NV21-sized
 * buffer. Each processed frame becomes a half-size bitmap, and PaletteCallbackAdapter passes its
 * dominant color to the PreviewListener as HSL values. A tap runs triggerAutoFocus, and the result
 * comes back through FocusCallbackAdapter to handleAutoFocus. The previewing flag gates autofocus.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.palette.graphics.Palette;

import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.privacy.interfaces.MtCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A basic Camera preview class
 */
@SuppressLint("ViewConstructor")
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Receives lightness readings and autofocus results; may be null, in which case both are
     * dropped.
     */
    final PreviewListener listener;
    /**
     * Aspect-ratio source for onMeasure; a 0 in either field turns the ratio off, and the view
     * keeps the size the parent offers.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private final SurfaceHolder holder;
    final MtCamera camera;
    /**
     * Camera preview size chosen by the caller; only used to size the frame buffer in
     * surfaceChanged.
     */
    private Camera.Size previewSize;
    /**
     * True only between a successful startPreview in surfaceChanged and surfaceDestroyed;
     * surfaceCreated starts the preview without setting it.
     */
    private boolean previewing;

    /**
     * 设置预览区域宽高
     *
     * @param width  宽
     * @param height 高
     */
    public final void setPreviewSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        previewWidth = width;
        previewHeight = height;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height follows the preview ratio from the measured width, in integer math: a 1280x720
        // preview on a 1080-px width gives 720*1080/1280 = 607.
        if (previewWidth != 0 && previewHeight != 0) {
            height = previewHeight * width / previewWidth;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        if (holder.getSurface() == null) {
            return;
        }
        // Stops the old preview first; a failure here is logged, and the restart below still runs.
        try {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        } catch (Exception e) {
            PayLogger.reportError("CameraPreview_surfaceChanged_setPreviewCallbackWithBuffer", e.getMessage());
        }
        try {
            camera.setPreviewCallbackWithBuffer(new PreviewCallbackImpl());
            camera.setPreviewDisplay(holder);
            // One buffer of width*height*12/8 bytes, the NV21 frame size, so 1280x720 needs
            // 1,382,400 bytes. With only this buffer, no further frames arrive until
            // onPreviewFrame hands it back.
            camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
            camera.startPreview();
            previewing = true;
            camera.cancelAutoFocus();
        } catch (Exception e) {
            PayLogger.reportError("CameraPreview_surfaceChanged_setPreviewCallbackWithBuffer", e.getMessage());
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Throwable e) {
            PayLogger.reportError("CameraPreview_surfaceCreated", e.getMessage());
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag stops later taps from starting autofocus. Removing the callback means
        // this view gets no further surface events from the holder.
        previewing = false;
        camera.setPreviewCallback(null);
        this.holder.removeCallback(this);
    }

    /**
     * 监听视频预览回调
     */
    class PreviewCallbackImpl implements Camera.PreviewCallback {
        final CameraPreview outer = CameraPreview.this;
        /**
         * Lightness baseline kept by PaletteCallbackAdapter; it moves only when a new reading
         * differs by 0.2 or more.
         */
        float lastValue;
        /**
         * Time of the last processed frame; it starts at 0, so the first frame is always
         * processed.
         */
        long lastFrameTime;

        @Override
        public final void onPreviewFrame(byte[] bytes, Camera camera) {
            // The buffer is handed back on every path so the camera is never left without its only
            // buffer; processed frames hand it back once they are done with it.
            // 每秒返回画面
            long now = System.currentTimeMillis();
            // Frames within 1000 ms of the last processed one are skipped: after processing at 0
            // ms, frames at 400 and 900 ms return at once, and the first one at 1000 ms or later
            // is handled.
            if (now - lastFrameTime < 1000) {
                CameraPreview.this.camera.addCallbackBuffer(bytes);
                return;
            }
            lastFrameTime = now;
            Bitmap bitmap = null;
            Camera.Size size = camera.getParameters().getPreviewSize();
            ByteArrayOutputStream outputStream = null;
            try {
                YuvImage yuvimage = new YuvImage(bytes, ImageFormat.NV21, size.width, size.height, null);
                outputStream = new ByteArrayOutputStream(bytes.length);
                // JPEG quality 60; a false return leaves bitmap null and skips the palette step.
                if (yuvimage.compressToJpeg(new Rect(0, 0, size.width, size.height), 60, outputStream)) {
                    byte[] data = outputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // Halves each side on decode, so a 1280x720 frame becomes a 640x360 bitmap.
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // If decoding returned null, this call throws, the catch logs it, and bitmap
                    // stays null.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            } catch (Exception e) {
                PayLogger.reportError("CameraPreview_byte2bitmap_catch", e.getMessage());
            } finally {
                CameraPreview.this.camera.addCallbackBuffer(bytes);
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    PayLogger.reportError("CameraPreview_byte2bitmap_finally", e.getMessage());
                }
            }
            if (bitmap != null) {
                // Palette runs asynchronously; PaletteCallbackAdapter handles the result and uses
                // this callback to reach the listener and lastValue.
                Palette.from(bitmap)
                        .generate(PaletteCallbackAdapter.create(this));
            }
        }
    }

    /**
     * Registers for surface events and makes taps start autofocus; the camera is used without null
     * checks.
     */
    public CameraPreview(Context context, MtCamera camera, Camera.Size previewSize, PreviewListener listener) {
        super(context);
        this.listener = listener;
        this.previewSize = previewSize;
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);//视频预览变化回调
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setOnClickListener(FocusClickListener.create(this));

    }

    /**
     * Reached from FocusCallbackAdapter; the listener hears both outcomes, and the camera is told
     * to stop focusing only after a success.
     */
    static void handleAutoFocus(CameraPreview inst, boolean success) {
        PreviewListener listener = inst.listener;
        if (listener != null) {
            listener.onAutoFocus(success);
        }
        if (success) {
            // 对焦成功后取消自动对焦
            inst.camera.cancelAutoFocus();
        }
    }

    public final boolean isPreviewing() {
        return previewing;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // 点击预览区域时触发自动对焦
    static void triggerAutoFocus(CameraPreview inst) {
        Camera.Parameters param = null;
        try {
            // If the parameters can't be read, the tap is ignored after logging.
            param = inst.camera.getParameters();
        } catch (Exception e) {
            PayLogger.reportError("CameraPreview_autoFocus_mCamera.getParameters", e.getMessage());
            return;
        }
        // Focus runs only during an active preview and only when the camera lists auto mode among
        // its focus modes.
        if (inst.previewing && param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            try {
                inst.camera.autoFocus(FocusCallbackAdapter.create(inst));
            } catch (Exception e) {
                PayLogger.reportError("CameraPreview_autoFocus_isPreview && isAutoFocusSupported(parameters)", e.getMessage());
            }
        }
    }

    /**
     * Preview回调
     */
    public interface PreviewListener {
        void onHslChanged(float[] hsl);

        void onAutoFocus(boolean success);
    }
}
