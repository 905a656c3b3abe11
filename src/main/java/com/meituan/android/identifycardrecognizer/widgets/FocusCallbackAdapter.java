/*
 * Adapts the camera's autofocus callback to CameraPreview.handleAutoFocus for the preview it
 * holds; the Camera argument is not used.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.hardware.Camera;

final class FocusCallbackAdapter implements Camera.AutoFocusCallback {
    private final CameraPreview owner;

    private FocusCallbackAdapter(CameraPreview owner) {
        this.owner = owner;
    }

    public static Camera.AutoFocusCallback create(CameraPreview owner) {
        return new FocusCallbackAdapter(owner);
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        CameraPreview.handleAutoFocus(owner, success);
    }
}
