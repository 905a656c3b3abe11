/*
 * Stand-in for the scanner's camera view (a camera is a device, not rebuilt here): a plain preview
 * that hands on the frames and pictures a caller gives it (onPreviewFrame, onPictureTaken) while it
 * is started, and keeps its settings (flash, facing, ratio, zoom).
 */
package com.meituan.android.edfu.edfucamera.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.cameraOrientation.OrientationManager;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

public class EdfuCameraView extends FrameLayout implements OrientationManager.OrientationCallback {

    /** Gets each preview frame while the camera runs. */
    public interface FrameCallback {
        void onFrame(RawImage image);
    }

    /** Gets the picture asked for by takePicture. */
    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private FrameCallback frameCallback;
    private PictureCallback pictureCallback;
    private boolean started;
    private String privacyToken;
    private int flash;
    private int facing;
    private boolean adjustViewBounds;
    private AspectRatio aspectRatio;
    private float zoom = 1;
    private int displayRotation;
    private int deviceOrientation;

    public EdfuCameraView(Context context) {
        super(context);
    }

    public EdfuCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrivacyToken(String token) {
        this.privacyToken = token;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
    }

    public void setAspectRatio(AspectRatio ratio) {
        this.aspectRatio = ratio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void prepare() {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isCameraOpened() {
        return started;
    }

    public void destroy() {
        started = false;
        frameCallback = null;
        pictureCallback = null;
    }

    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    public void takePicture(PictureCallback callback) {
        this.pictureCallback = callback;
    }

    public float getMaxZoom() {
        return 4;
    }

    public float getMinZoom() {
        return 1;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    public void onDisplayRotationChanged(int degrees) {
        displayRotation = degrees;
    }

    public void onDeviceOrientationChanged(int degrees) {
        deviceOrientation = degrees;
    }

    /** A frame from the sensor: handed on while the camera runs. */
    public void onPreviewFrame(RawImage image) {
        FrameCallback callback = frameCallback;
        if (started && callback != null) {
            callback.onFrame(image);
        }
    }

    /** The picture from the sensor, handed to the pending takePicture. */
    public void onPictureTaken(Bitmap bitmap) {
        PictureCallback callback = pictureCallback;
        pictureCallback = null;
        if (callback != null) {
            callback.onPictureTaken(bitmap);
        }
    }
}
