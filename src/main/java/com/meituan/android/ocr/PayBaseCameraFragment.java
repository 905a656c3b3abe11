/*
 * Opens the camera through the privacy wrapper when the view is created and shows its preview
 * inside a CameraScanFrame in previewContainer. Every preview frame is handed with the current
 * preview size to a background task that produces the last-frame bitmap. onStop releases the
 * camera and records whether one was open, so that onStart reopens it, and onDestroyView releases
 * it again. When no camera can be opened, onCameraUnavailable shows a dialog, and subclasses may
 * override it.
 */
package com.meituan.android.ocr;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.meituan.android.indentifycard.R;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.privacy.interfaces.MtCamera;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;

/**
 * The bank-card camera page: the preview under the card frame ({@link CameraScanFrame}), a flash
 * toggle and a back button. Each preview frame becomes, off the UI thread, the last-frame bitmap:
 * the card's part of the upright frame. Without a camera a dialog closes the page.
 */
public class PayBaseCameraFragment extends Fragment implements Camera.PreviewCallback {
    static int sFlag;
    static final String CAMERA_TOKEN = "privacy-token-placeholder";

    MtCamera camera;
    View flashButton;
    /**
     * Set off the UI thread and read on it; volatile lets readers see the newest frame.
     */
    volatile Bitmap lastFrameBitmap;
    FrameLayout previewContainer;
    /**
     * True only when onStop released an open camera; onStart clears it and reopens once.
     */
    boolean cameraReleasedOnStop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cardocr_fragment_camera, container, false);
        previewContainer = root.findViewById(R.id.cardocr_preview);
        flashButton = root.findViewById(R.id.cardocr_flash);
        flashButton.setOnClickListener(FlashToggleListener.create(this));
        root.findViewById(R.id.cardocr_back).setOnClickListener(BackClickListener.create(this));
        openCamera();
        return root;
    }

    /**
     * Both a throwing create and a wrapper without an underlying Camera end with camera null and
     * the dialog, so nothing below runs on a missing camera. previewContainer must already be set,
     * because onCreateView calls this.
     */
    final void openCamera() {
        try {
            camera = Privacy.createCamera(CAMERA_TOKEN);
        } catch (RuntimeException e) {
            // The device has no camera.
            camera = null;
        }
        if (camera == null || camera.getCamera() == null) {
            camera = null;
            onCameraUnavailable();
            return;
        }
        // The preview size is in sensor (landscape) terms. After the 90° turn the ratio is height
        // over width, so 1280x720 gives 720/1280 = 0.5625.
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setDisplayOrientation(90);
        // Clears any earlier frame so reopening in onStart or after settings doesn't stack
        // previews.
        previewContainer.removeAllViews();
        // Portrait: width over height of the turned preview.
        previewContainer.addView(new CameraScanFrame(getContext(), camera, size.height / (float) size.width));
        camera.setPreviewCallback(this);
        try {
            camera.startPreview();
            camera.autoFocus(NoOpAutoFocusCallback.getInstance());
        } catch (Exception e) {
            PayLogger.reportError("PayBaseCameraFragment_openCamera", e.getMessage());
        }
    }

    void onCameraUnavailable() {
        new PayDialog.Builder(getActivity())
                .setMessage(getString(R.string.cardocr__start_bankcard_ocr_error))
                .setRightButton(getString(R.string.cardocr__confirm), DialogDismissListener.create(this))
                .build().show();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        // Frames arriving after release are dropped; the preview size is read again for each
        // frame.
        if (camera != null) {
            Jarvis.obtainExecutor().execute(LastFrameBitmapTask.create(this, data, camera.getParameters().getPreviewSize()));
        }
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cameraReleasedOnStop) {
            cameraReleasedOnStop = false;
            openCamera();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must be captured before releaseCamera sets camera to null.
        cameraReleasedOnStop = camera != null;
        releaseCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches onPreviewFrame after release.
            // Setting camera to null makes the second call from onDestroyView after onStop do
            // nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
