/* Stand-in for the React Native fork (not served): an image span in text input, centred on the line, for an image source. */
package com.facebook.react.views.textinput;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.facebook.react.views.image.ImageSource;

public class CenterImageSpan extends ImageSpan {
    private final ImageSource mSource;
    private final boolean mPlaceHolder;

    public CenterImageSpan(Drawable drawable, int verticalAlignment, ImageSource source, boolean isPlaceHolder) {
        super(drawable, verticalAlignment);
        mSource = source;
        mPlaceHolder = isPlaceHolder;
    }

    public ImageSource getImageSource() {
        return mSource;
    }

    public boolean isPlaceHolder() {
        return mPlaceHolder;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        float transY = top + (bottom - top - drawable.getBounds().height()) / 2f;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
