/* Stand-in for React Native (not served): the shadow node of text, holding its font props. */
package com.facebook.react.views.text;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.annotations.ReactProp;

public abstract class ReactBaseTextShadowNode extends LayoutShadowNode {
    public static final int UNSET = -1;

    protected float mFontSize = UNSET;
    protected boolean mIsColorSet = false;
    protected int mColor;
    protected int mNumberOfLines = UNSET;
    protected int mFontStyle = UNSET;
    protected int mFontWeight = UNSET;
    protected String mFontFamily = null;

    @ReactProp(name = "fontSize", defaultFloat = Float.NaN)
    public void setFontSize(float fontSize) {
        mFontSize = Float.isNaN(fontSize) ? UNSET : (float) Math.ceil(PixelUtil.toPixelFromSP(fontSize));
        markUpdated();
    }

    @ReactProp(name = "color")
    public void setColor(Integer color) {
        mIsColorSet = color != null;
        if (mIsColorSet) {
            mColor = color;
        }
        markUpdated();
    }

    @ReactProp(name = "numberOfLines", defaultInt = UNSET)
    public void setNumberOfLines(int numberOfLines) {
        mNumberOfLines = numberOfLines == 0 ? UNSET : numberOfLines;
        markUpdated();
    }

    @ReactProp(name = "fontFamily")
    public void setFontFamily(String fontFamily) {
        mFontFamily = fontFamily;
        markUpdated();
    }

    @ReactProp(name = "fontWeight")
    public void setFontWeight(String fontWeightString) {
        mFontWeight = ReactTypefaceUtils.parseFontWeight(fontWeightString);
        markUpdated();
    }

    @ReactProp(name = "fontStyle")
    public void setFontStyle(String fontStyleString) {
        mFontStyle = ReactTypefaceUtils.parseFontStyle(fontStyleString);
        markUpdated();
    }

    public float getFontSize() {
        return mFontSize;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public int getFontWeight() {
        return mFontWeight;
    }

    public int getFontStyle() {
        return mFontStyle;
    }
}
