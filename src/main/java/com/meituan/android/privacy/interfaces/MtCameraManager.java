/*
 * Exposes camera2 listing, characteristics and two openCamera forms, one delivering state
 * callbacks on a Handler and one on an Executor; each can throw CameraAccessException.
 */
package com.meituan.android.privacy.interfaces;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * camera2's CameraManager behind the privacy guard.
 */
public interface MtCameraManager {
    String[] getCameraIdList() throws CameraAccessException;

    CameraCharacteristics getCameraCharacteristics(String cameraId) throws CameraAccessException;

    void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException;

    void openCamera(String cameraId, Executor executor, CameraDevice.StateCallback callback) throws CameraAccessException;
}
