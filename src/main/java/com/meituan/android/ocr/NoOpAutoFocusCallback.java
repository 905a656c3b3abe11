/*
 * Single shared autofocus callback whose onAutoFocus ignores the result. Use it where a callback
 * is required but the outcome does not matter.
 */
package com.meituan.android.ocr;

import android.hardware.Camera;

final class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {
    private static final NoOpAutoFocusCallback instance = new NoOpAutoFocusCallback();

    private NoOpAutoFocusCallback() {}

    public static Camera.AutoFocusCallback getInstance() {
        return instance;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        int flag = PayBaseCameraFragment.sFlag;
    }
}
