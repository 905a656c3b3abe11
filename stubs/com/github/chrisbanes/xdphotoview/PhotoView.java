package com.github.chrisbanes.xdphotoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the in-house zoomable photo view (no registry serves it): a plain image view that
 * fits its picture in the centre; no pinch zoom.
 */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
