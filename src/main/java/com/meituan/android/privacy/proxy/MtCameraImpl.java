/*
 * Wraps an android.hardware.Camera for one business key. Opening a camera goes through a
 * PermissionHelperWithLog check, and taking pictures goes through MtSystemCallManager. A camera is
 * held only after one of the withCamera methods passes that check; until then every other method
 * does nothing or returns false or null. The withCamera variants that open a device release any
 * held camera first. Both takePicture overloads run the real capture inside a SystemCall under the
 * key "cmr.takePic".
 */
package com.meituan.android.privacy.proxy;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.meituan.android.privacy.interfaces.MtCamera;

import java.io.IOException;

public class MtCameraImpl implements MtCamera {

    /**
     * Business key passed to both the permission check and the call manager.
     */
    private String bizKey;

    /**
     * Camera currently in use; it stays null until a withCamera call passes the permission check.
     */
    private Camera mCamera;

    private MtSystemCallManager systemCallManager;

    /**
     * constructor with biz key
     */
    public MtCameraImpl(String bizKey) {
        this.bizKey = bizKey;
        systemCallManager = new MtSystemCallManager();
    }

    /**
     * Opens the given camera id directly without checking that the id is in range; a device with
     * no cameras throws IllegalArgumentException before Camera.open is reached.
     */
    private Camera createCamera(int cameraId) {
        if (Camera.getNumberOfCameras() == 0) {
            throw new IllegalArgumentException("DefCamera: No camera found");
        }
        return Camera.open(cameraId);
    }

    @Override
    public void addCallbackBuffer(byte[] callbackBuffer) {
        if (mCamera != null) {
            mCamera.addCallbackBuffer(callbackBuffer);
        }
    }

    @Override
    public boolean enableShutterSound(boolean enabled) {
        // Reports false when no camera is held, the same result as a refused shutter-sound change.
        return mCamera != null && mCamera.enableShutterSound(enabled);
    }

    @Override
    public void autoFocus(Camera.AutoFocusCallback cb) {
        if (mCamera != null) {
            mCamera.autoFocus(cb);
        }
    }

    @Override
    public void cancelAutoFocus() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
        }
    }

    @Override
    public void lock() {
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    @Override
    public void reconnect() throws IOException {
        if (mCamera != null) {
            mCamera.reconnect();
        }
    }

    @Override
    public void release() {
        // The reference is kept after release, so mCamera stays non-null until a withCamera call
        // replaces it.
        if (mCamera != null) {
            mCamera.release();
        }
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        if (mCamera != null) {
            mCamera.setDisplayOrientation(degrees);
        }
    }

    @Override
    public void setErrorCallback(Camera.ErrorCallback cb) {
        if (mCamera != null) {
            mCamera.setErrorCallback(cb);
        }
    }

    @Override
    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        if (mCamera != null) {
            mCamera.setFaceDetectionListener(listener);
        }
    }

    @Override
    public void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(cb);
        }
    }

    @Override
    public void setParameters(Camera.Parameters params) {
        if (mCamera != null) {
            mCamera.setParameters(params);
        }
    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback cb) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(cb);
        }
    }

    @Override
    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(cb);
        }
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (mCamera != null) {
            mCamera.setPreviewDisplay(holder);
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture holder) throws IOException {
        if (mCamera != null) {
            mCamera.setPreviewTexture(holder);
        }
    }

    @Override
    public void startFaceDetection() {
        if (mCamera != null) {
            mCamera.startFaceDetection();
        }
    }

    @Override
    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    @Override
    public void stopFaceDetection() {
        if (mCamera != null) {
            mCamera.stopFaceDetection();
        }
    }

    @Override
    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        if (mCamera != null) {
            // The capture runs inside the SystemCall with the permission name "Camera". The
            // callbacks are final so that the anonymous class can capture them, and the Void
            // result is discarded.
            systemCallManager.getSystemCallResult("cmr.takePic", bizKey, new String[]{"Camera"},
                    new MtSystemCallManager.SystemCall<Void>() {
                        @Override
                        public Void call() {
                            mCamera.takePicture(shutter, raw, jpeg);
                            return null;
                        }
                    }, false);
        }
    }

    @Override
    public void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        if (mCamera != null) {
            // Uses the same routing as the three-callback form, with the extra postview callback
            // passed through.
            systemCallManager.getSystemCallResult("cmr.takePic", bizKey, new String[]{"Camera"},
                    new MtSystemCallManager.SystemCall<Void>() {
                        @Override
                        public Void call() {
                            mCamera.takePicture(shutter, raw, postview, jpeg);
                            return null;
                        }
                    }, false);
        }
    }

    @Override
    public void unlock() {
        if (mCamera != null) {
            mCamera.unlock();
        }
    }

    @Override
    public void withCamera() {
        // The held camera is released only after the permission check passes; if the check fails,
        // the current camera, if any, is left as it is.
        if (PermissionHelperWithLog.hasPermission("Camera", bizKey, PermissionHelperWithLog.MID_CAMERA)) {
            release();
            mCamera = createCamera();
        }
    }

    @Override
    public void withCamera(int defaultCameraId) {
        if (PermissionHelperWithLog.hasPermission("Camera", bizKey, PermissionHelperWithLog.MID_CAMERA)) {
            release();
            // Unlike the no-argument form, here the caller chooses the camera id, and an id that
            // is out of range is left for Camera.open to reject.
            mCamera = createCamera(defaultCameraId);
        }
    }

    /**
     * Picks the first back-facing camera by scanning indexes in order. For example, with two
     * cameras where 0 faces front and 1 faces back, the loop breaks at 1 and opens that camera.
     * With no back camera, the loop ends with index equal to numCameras.
     */
    private Camera createCamera() {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            throw new IllegalArgumentException(
                    "DefCamera: No camera found");
        }
        int index;
        for (index = 0; index < numCameras; index++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        Camera camera;
        if (index < numCameras) {
            camera = Camera.open(index);
        } else {
            camera = Camera.open(0); // no back-facing camera, fall back to the first one
        }
        return camera;
    }

    @Override
    public void withCamera(Camera camera) {
        if (PermissionHelperWithLog.hasPermission("Camera", bizKey, PermissionHelperWithLog.MID_CAMERA)) {
            // Stores the caller's camera without releasing one that is already held and without
            // opening anything.
            mCamera = camera;
        }
    }

    @Override
    public Camera getCamera() {
        return mCamera;
    }

    @Override
    public Camera.Parameters getParameters() {
        // Returns null when no camera is held.
        return mCamera != null ? mCamera.getParameters() : null;
    }
}
