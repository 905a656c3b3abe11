/*
 * Overlay that inflates a scan layout, sizes its head image, nation image and scan bar to the
 * screen width, and plays a scan animation on the bar from construction until the view is
 * detached. setType picks which of the two images is visible.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.identifycardrecognizer.AnimResources;
import com.meituan.android.identifycardrecognizer.IdRes;
import com.meituan.android.identifycardrecognizer.LayoutRes;

public class NewIdCardScanView extends FrameLayout {
    private final ImageView nationImage;
    private final ImageView headImage;
    private final ImageView scanBar;

    public void setType(int type) {
        // Type 0 shows the head image; every other value shows the nation image instead.
        if (type == 0) {
            headImage.setVisibility(VISIBLE);
            nationImage.setVisibility(GONE);
        } else {
            headImage.setVisibility(GONE);
            nationImage.setVisibility(VISIBLE);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation started in the constructor; nothing here restarts it if the view is
        // attached again.
        scanBar.clearAnimation();
    }

    public NewIdCardScanView(@NonNull Context context) {
        this(context, null);
    }

    public NewIdCardScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.identifycard_recognizer_layout_new_idcard_scan_view, this);
        headImage = findViewById(IdRes.img_head);
        nationImage = findViewById(IdRes.img_nation);
        scanBar = findViewById(IdRes.img_scan_bar);
        // Sizes are given against a 750-unit-wide design, scaled by screen width over 750 and then
        // truncated: on a 1080-pixel-wide screen the factor is 1.44, so the head image becomes 295
        // by 345 pixels and the scan bar 959 by 138.
        float sw = 750;
        Display display = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        float factor = p.x * 1.0f / sw;

        headImage.getLayoutParams().width = (int) (205 * factor);
        headImage.getLayoutParams().height = (int) (240 * factor);
        nationImage.getLayoutParams().width = (int) (137 * factor);
        nationImage.getLayoutParams().height = (int) (147 * factor);

        scanBar.getLayoutParams().width = (int) (666 * factor);
        scanBar.getLayoutParams().height = (int) (96 * factor);
        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimResources.identifycard_recognizer_scan_animation);
        scanBar.startAnimation(animation);
    }
}
