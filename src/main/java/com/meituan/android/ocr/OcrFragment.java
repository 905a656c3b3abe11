package com.meituan.android.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meituan.android.indentifycard.R;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * The bank-card OCR camera: a tap on the preview hands the last frame's card to the host's
 * {@link OcrResultCallback}; no recogniser of the number is named, so the number is null. Without
 * a camera it offers the app's settings (and opens the camera again on return) or closing.
 */
public class OcrFragment extends PayBaseCameraFragment {
    static final int REQUEST_SETTINGS = 11;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewContainer.setOnClickListener(v -> v.post(OcrCallbackRunnable.create(this)));
    }

    @Override
    void onCameraUnavailable() {
        new PayDialog.Builder(getActivity())
                .setMessage(getString(R.string.cardocr__start_bankcard_ocr_error))
                .setLeftButton(getString(R.string.cardocr__close), FinishOcrDialogListener.create(this))
                .setRightButton(getString(R.string.cardocr__to_settings), OpenSettingsDialogListener.create(this))
                .build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS && camera == null) {
            openCamera();
        }
    }

    void handleOcrCallback() {
        if (lastFrameBitmap != null && getActivity() instanceof OcrResultCallback) {
            ((OcrResultCallback) getActivity()).onOcrResult(null, lastFrameBitmap);
        }
    }
}
