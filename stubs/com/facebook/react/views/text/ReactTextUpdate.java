/* Stand-in for React Native (not served): the text and paddings a text view is updated with. */
package com.facebook.react.views.text;

import android.text.Spannable;

public class ReactTextUpdate {
    private final Spannable mText;
    private final int mJsEventCounter;
    private final float mPaddingLeft;
    private final float mPaddingTop;
    private final float mPaddingRight;
    private final float mPaddingBottom;
    private final int mTextAlign;

    public ReactTextUpdate(Spannable text, int jsEventCounter, float paddingStart, float paddingTop, float paddingEnd,
            float paddingBottom, int textAlign) {
        mText = text;
        mJsEventCounter = jsEventCounter;
        mPaddingLeft = paddingStart;
        mPaddingTop = paddingTop;
        mPaddingRight = paddingEnd;
        mPaddingBottom = paddingBottom;
        mTextAlign = textAlign;
    }

    public Spannable getText() {
        return mText;
    }

    public int getJsEventCounter() {
        return mJsEventCounter;
    }

    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    public float getPaddingTop() {
        return mPaddingTop;
    }

    public float getPaddingRight() {
        return mPaddingRight;
    }

    public float getPaddingBottom() {
        return mPaddingBottom;
    }

    public int getTextAlign() {
        return mTextAlign;
    }
}
