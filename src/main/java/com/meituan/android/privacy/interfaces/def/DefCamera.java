/*
 * Holds one android.hardware.Camera and forwards MtCamera calls to it, doing nothing or returning
 * false or null while none is held. A camera is attached through a withCamera overload: the
 * no-argument one opens the first back-facing camera or else camera 0, the int one opens the given
 * id, and the Camera one adopts an instance opened elsewhere. Each of them replaces the held
 * reference without releasing the old camera, so call release before attaching another.
 */
package com.meituan.android.privacy.interfaces.def;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.meituan.android.privacy.interfaces.MtCamera;

import java.io.IOException;

public class DefCamera implements MtCamera {
    /**
     * Null until a withCamera call; each forwarding method checks it, so calls made before then
     * are dropped.
     */
    private Camera camera;

    /**
     * Rejects a device with no cameras with IllegalArgumentException; Camera.open can still throw
     * its own RuntimeException when the chosen camera cannot be connected.
     */
    private Camera createCamera() throws IllegalArgumentException {

        final int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            throw new IllegalArgumentException("DefCamera: No camera found");
        }

        // Prefer the first back-facing camera, otherwise fall back to camera 0.
        int cameraId = 0;
        for (; cameraId < numberOfCameras; cameraId++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        // cameraId reaches numberOfCameras only when no back camera was found. Example: with
        // camera 0 front and camera 1 back, the loop breaks at 1 and opens camera 1; with two
        // front cameras it ends at 2 and opens camera 0.
        return (cameraId < numberOfCameras) ? Camera.open(cameraId) : Camera.open(0);
    }

    @Override
    public void addCallbackBuffer(byte[] callbackBuffer) {
        if (camera != null) {
            camera.addCallbackBuffer(callbackBuffer);
        }
    }

    @Override
    public void autoFocus(Camera.AutoFocusCallback cb) {
        if (camera != null) {
            camera.autoFocus(cb);
        }
    }

    @Override
    public void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    @Override
    public boolean enableShutterSound(boolean enabled) {
        // False both when no camera is held and when the platform cannot turn the shutter sound
        // off.
        return (camera != null) ? camera.enableShutterSound(enabled) : false;
    }

    @Override
    public Camera.Parameters getParameters() {
        // Null without a camera; callers must check before changing the result and handing it back
        // to setParameters.
        return (camera != null) ? camera.getParameters() : null;
    }

    @Override
    public void lock() {
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void reconnect() throws IOException {
        if (camera != null) {
            camera.reconnect();
        }
    }

    @Override
    public void release() {
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    @Override
    public void setErrorCallback(Camera.ErrorCallback cb) {
        if (camera != null) {
            camera.setErrorCallback(cb);
        }
    }

    @Override
    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        if (camera != null) {
            camera.setFaceDetectionListener(listener);
        }
    }

    @Override
    public void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(cb);
        }
    }

    @Override
    public void setParameters(Camera.Parameters params) {
        if (camera != null) {
            camera.setParameters(params);
        }
    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback cb) {
        if (camera != null) {
            camera.setPreviewCallback(cb);
        }
    }

    @Override
    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
        if (camera != null) {
            // Frames reach this callback only in buffers queued through addCallbackBuffer.
            camera.setPreviewCallbackWithBuffer(cb);
        }
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException {
        if (camera != null) {
            camera.setPreviewTexture(surfaceTexture);
        }
    }

    @Override
    public void startFaceDetection() {
        if (camera != null) {
            camera.startFaceDetection();
        }
    }

    @Override
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void stopFaceDetection() {
        if (camera != null) {
            camera.stopFaceDetection();
        }
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutter, raw, jpeg);
        }
    }

    @Override
    public void unlock() {
        if (camera != null) {
            camera.unlock();
        }
    }

    @Override
    public void withCamera(Camera camera) {
        // Adopts a camera opened elsewhere, or null to detach; the previous reference is
        // overwritten, not released.
        this.camera = camera;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void withCamera() throws IllegalArgumentException {
        this.camera = createCamera();
    }

    @Override
    public void withCamera(int cameraId) throws IllegalArgumentException {
        this.camera = createCamera(cameraId);
    }

    @Override
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutter, raw, postview, jpeg);
        }
    }

    private Camera createCamera(int cameraId) throws IllegalArgumentException {
        final int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            throw new IllegalArgumentException("DefCamera: No camera found");
        }
        // Only the zero-camera case is rejected here; an out-of-range id, such as 2 on a
        // two-camera device, goes straight to Camera.open and fails there.
        return Camera.open(cameraId);
    }
}
