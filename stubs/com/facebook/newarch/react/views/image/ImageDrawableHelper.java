/*
 * Stand-in for the new-architecture React Native fork's image helper (not served): it keeps an
 * image node's bounds, scale type and repeat mode. The image pipeline that would load a source
 * and hand its drawable to the host is not rebuilt; the host is given drawables directly.
 */
package com.facebook.newarch.react.views.image;

import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.fabric.selfrender.ui.image.DrawableHost;

public class ImageDrawableHelper {
    private final DrawableHost mHost;
    private final Rect mBounds = new Rect();
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private boolean mRepeat;
    @Nullable
    private Paint mPaint;

    public ImageDrawableHelper(ReactContext context, DrawableHost host) {
        mHost = host;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        mBounds.set(left, top, right, bottom);
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        mHost.invalidate();
    }

    /** Repeat mode tiles the image through this paint's shader. */
    public boolean isRepeat() {
        return mRepeat;
    }

    @Nullable
    public Paint getPaint() {
        return mPaint;
    }

    /** Drops the image: the host shows nothing until it gets a new drawable. */
    public void reset() {
        mRepeat = false;
        mPaint = null;
        mHost.setDrawable(null);
    }
}
