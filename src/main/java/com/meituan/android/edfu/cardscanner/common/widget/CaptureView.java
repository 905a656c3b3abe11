/*
 * Shows a captured bitmap with a retake button and a confirm button, whose clicks go to
 * ReCaptureClickListener and ConfirmClickListener. Those listeners read the package-private button
 * and listener fields directly and forward each click to the CaptureResultListener set here,
 * skipping the call while it is null.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.LayoutIds;
import com.meituan.android.edfu.cardscanner.ResourceIds;

public final class CaptureView extends FrameLayout {
    private final ImageView imageView;

    /**
     * Package-private so the click listeners in this package can reach the buttons.
     */
    final TextView reCaptureButton;
    final TextView captureOkButton;

    CaptureResultListener listener;

    public CaptureView(@NonNull Context context) {
        super(context, null);
        // A clickable view consumes touch events, so taps on the preview do not reach views behind
        // it.
        setClickable(true);
        LayoutInflater.from(context).inflate(LayoutIds.layout_capture_view, this);
        imageView = findViewById(ResourceIds.img_capture);

        reCaptureButton = findViewById(ResourceIds.re_capture);
        reCaptureButton.setOnClickListener(new ReCaptureClickListener(this));

        captureOkButton = findViewById(ResourceIds.capture_ok);
        captureOkButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * 设置用于展示的图片
     */
    public void setCaptureImg(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 设置事件回调响应
     */
    public void setOnCaptureResultListener(CaptureResultListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口，点击按钮时会调用响应的接口
     */
    public interface CaptureResultListener {
        /**
         * 点击重新拍摄时的回调
         */
        void onRetake();

        /**
         * 点击确认时的回调
         */
        void onConfirm();
    }

}
