/*
 * Mirrors android.hardware.Camera method for method, including both takePicture overloads. Its
 * withCamera overloads attach the platform Camera the wrapper acts on: one the caller gives, one
 * opened by id, or one from the no-argument form, and getCamera hands it back.
 */
package com.meituan.android.privacy.interfaces;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import java.io.IOException;

public interface MtCamera {

    void addCallbackBuffer(byte[] callbackBuffer);

    void autoFocus(Camera.AutoFocusCallback cb);

    void cancelAutoFocus();

    boolean enableShutterSound(boolean enabled);

    Camera.Parameters getParameters();

    void lock();

    /**
     * Throws IOException as the platform does when the camera cannot be reacquired.
     */
    void reconnect() throws IOException;

    void release();

    void setDisplayOrientation(int degrees);

    void setErrorCallback(Camera.ErrorCallback cb);

    void setFaceDetectionListener(Camera.FaceDetectionListener listener);

    void setOneShotPreviewCallback(Camera.PreviewCallback cb);

    void setParameters(Camera.Parameters params);

    void setPreviewCallback(Camera.PreviewCallback cb);

    void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb);

    void setPreviewDisplay(SurfaceHolder holder) throws IOException;

    void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException;

    void startFaceDetection();

    void startPreview();

    void stopFaceDetection();

    void stopPreview();

    void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg);

    void unlock();

    /**
     * withCamera overloads set the underlying Camera; the no-argument and id forms declare
     * IllegalArgumentException.
     */
    void withCamera(Camera camera);

    Camera getCamera();

    void withCamera() throws IllegalArgumentException;

    void withCamera(int cameraId) throws IllegalArgumentException;

    /**
     * The four-callback form adds the postview callback, as in the platform overload.
     */
    void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview, Camera.PictureCallback jpeg);
}
