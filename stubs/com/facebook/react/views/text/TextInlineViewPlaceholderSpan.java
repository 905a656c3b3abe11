/* Stand-in for React Native (not served): marks where an inline view sits in text, with its size. */
package com.facebook.react.views.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class TextInlineViewPlaceholderSpan extends ReplacementSpan {
    private final int mReactTag;
    private final int mWidth;
    private final int mHeight;

    public TextInlineViewPlaceholderSpan(int reactTag, int width, int height) {
        mReactTag = reactTag;
        mWidth = width;
        mHeight = height;
    }

    public int getReactTag() {
        return mReactTag;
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
