/*
 * Zoom widget with an in button and an out button, inflated from a layout into this FrameLayout.
 * It listens to both buttons itself and forwards each click to one optional ZoomListener. Enabling
 * or disabling it also shows or hides the whole control.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.mtmapadapter.R;

public class ZoomControlView extends FrameLayout implements View.OnClickListener {
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ZoomListener zoomListener;

    public ZoomControlView(Context context) {
        super(context);
        initView();
    }

    public ZoomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Attaches the inflated children to this view, so findViewById below finds the two
        // buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.mtmapsdk_zoom_control, this, true);
        zoomInButton = findViewById(R.id.img_zoom_in);
        zoomOutButton = findViewById(R.id.img_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (zoomListener == null) {
            return;
        }
        // Buttons are told apart by identity, so any other view routed here does nothing.
        if (v == zoomInButton) {
            zoomListener.zoomIn();
        } else if (v == zoomOutButton) {
            zoomListener.zoomOut();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled means GONE, so the control takes no layout space rather than just ignoring
        // input.
        setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnZoomListener(ZoomListener zoomListener) {
        // Only one listener is held; a new one replaces the old, and null stops forwarding.
        this.zoomListener = zoomListener;
    }

    public interface ZoomListener {
        void zoomIn();

        void zoomOut();
    }
}
