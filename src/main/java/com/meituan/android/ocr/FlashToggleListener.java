/*
 * Click handler that switches the camera flash between torch and off. It reads the camera
 * parameters, flips the flash mode, swaps the button background and writes the parameters back.
 * Any exception is logged and reported with an error code.
 */
package com.meituan.android.ocr;

import android.hardware.Camera;
import android.view.View;

import com.meituan.android.indentifycard.R;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.privacy.interfaces.MtCamera;

final class FlashToggleListener implements View.OnClickListener {
    private final PayBaseCameraFragment fragment;

    @Override
    public final void onClick(View view) {
        PayBaseCameraFragment fragment = this.fragment;
        MtCamera camera = fragment.camera;
        // With no camera, the click is ignored.
        if(camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                // getFlashMode() returns null when the camera has no flash; the resulting
                // exception is handled by the catch below.
                if (parameters.getFlashMode().equals("torch")) {
                    parameters.setFlashMode("off");
                    // Turning the torch off sets the pressed drawable, and turning it on sets the
                    // normal one.
                    fragment.flashButton.setBackgroundResource(R.drawable.cardocr_flicker_pressed);
                } else {
                    parameters.setFlashMode("torch");
                    fragment.flashButton.setBackgroundResource(R.drawable.cardocr_flicker_normal);
                }

                // getParameters() returns a copy, so the new mode takes effect only once it is
                // written back here.
                fragment.camera.setParameters(parameters);
            }catch(Exception e){
                PayLogger.reportError("PayBaseCameraFragment_onCreateView", e.getMessage());
                CatAnalytics.reportError("startBankcardOcrError", fragment.getString(R.string.cardocr__start_bankcard_ocr_error));
                CatAnalytics.reportCode("paybiz_dispatch_bankcard_ocr", -9753);
            }
        }

    }

    private FlashToggleListener(PayBaseCameraFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PayBaseCameraFragment fragment) {
        return new FlashToggleListener(fragment);
    }
}
