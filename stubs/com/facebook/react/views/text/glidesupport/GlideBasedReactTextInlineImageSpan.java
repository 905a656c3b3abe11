/* Stand-in for the React Native fork (not served): the placeholder of an inline image in text, with its size. */
package com.facebook.react.views.text.glidesupport;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.style.ReplacementSpan;

public class GlideBasedReactTextInlineImageSpan extends ReplacementSpan {
    private final Uri mUri;
    private final int mWidth;
    private final int mHeight;

    public GlideBasedReactTextInlineImageSpan(Uri uri, int width, int height) {
        mUri = uri;
        mWidth = width;
        mHeight = height;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm.ascent = -mHeight;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }
}
