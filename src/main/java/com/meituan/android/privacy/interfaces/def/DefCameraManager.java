/*
 * Looks up the camera2 CameraManager once in the constructor and forwards each call to it. When
 * that lookup gave null, the getters return null and both openCamera variants do nothing, so the
 * caller's StateCallback is never invoked in that case.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import com.meituan.android.privacy.interfaces.MtCameraManager;
import java.util.concurrent.Executor;

/**
 * Unguarded fallback for MtCameraManager, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefCameraManager implements MtCameraManager {
    /**
     * Null if the context was null or getSystemService returned null; nothing in this class
     * reassigns it after construction.
     */
    protected CameraManager mTarget;

    public DefCameraManager(Context context, String bid) {
        mTarget = context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public String[] getCameraIdList() throws CameraAccessException {
        return mTarget == null ? null : mTarget.getCameraIdList();
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics(String cameraId) throws CameraAccessException {
        return mTarget == null ? null : mTarget.getCameraCharacteristics(cameraId);
    }

    /**
     * Handler-based variant. A CameraAccessException from the platform call reaches the caller
     * unchanged.
     */
    @Override
    public void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
        if (mTarget != null) {
            mTarget.openCamera(cameraId, callback, handler);
        }
    }

    /**
     * Executor-based variant with the same null rule: without a service the callback never fires.
     */
    @Override
    public void openCamera(String cameraId, Executor executor, CameraDevice.StateCallback callback) throws CameraAccessException {
        if (mTarget != null) {
            mTarget.openCamera(cameraId, executor, callback);
        }
    }
}
