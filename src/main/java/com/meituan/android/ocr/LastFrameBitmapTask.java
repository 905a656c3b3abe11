/*
 * Background task that turns one raw preview frame into a bitmap on the fragment. The frame is
 * compressed to JPEG, decoded, rotated 90 degrees, passed through BitmapProcessor and stored in
 * lastFrameBitmap. FragmentReadyTask is then posted to the UI thread. Any failure along the way is
 * only logged.
 */
package com.meituan.android.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.meituan.android.paybase.utils.PayLogger;

import java.io.ByteArrayOutputStream;

final class LastFrameBitmapTask implements Runnable {
    private final PayBaseCameraFragment fragment;
    private final byte[] frameData;
    private final Camera.Size previewSize;

    @Override
    public final void run() {
        PayBaseCameraFragment fragment = this.fragment;
        byte[] update = this.frameData;
        Camera.Size previewSize = this.previewSize;
        int flag = PayBaseCameraFragment.sFlag;
        try {
            // 预览帧转为 JPEG 后解码，并旋转 90 度
            YuvImage yuvImage = new YuvImage(update, 17, previewSize.width, previewSize.height, (int[])null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Compresses the whole frame at JPEG quality 80 of 100.
            yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, outputStream);
            byte[] jpegData = outputStream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, outputStream.size());
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0F);
            // The filtered rotation creates a new bitmap, turning the landscape sensor image
            // upright.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            fragment.lastFrameBitmap = bitmap;
            // Closing a ByteArrayOutputStream has no effect; the byte array already holds the
            // data.
            outputStream.close();
            if(fragment.lastFrameBitmap != null) {
                fragment.lastFrameBitmap = BitmapProcessor.process(fragment.lastFrameBitmap);
            }
            // Throws if the fragment is detached, since getActivity() is then null; the catch
            // below handles it.
            fragment.getActivity().runOnUiThread(FragmentReadyTask.create(fragment));
        } catch (Exception e) {
            PayLogger.reportError("PayBaseCameraFragment_getLastFrameBitmap", e.getMessage());
            e.getMessage();
        }

    }

    private LastFrameBitmapTask(PayBaseCameraFragment fragment, byte[] update, Camera.Size previewSize) {
        this.fragment = fragment;
        this.frameData = update;
        this.previewSize = previewSize;
    }

    public static Runnable create(PayBaseCameraFragment fragment, byte[] update, Camera.Size previewSize) {
        return new LastFrameBitmapTask(fragment, update, previewSize);
    }
}
