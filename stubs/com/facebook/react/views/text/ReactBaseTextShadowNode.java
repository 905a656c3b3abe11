/* Stand-in for React Native (not served): the shadow node of text, holding its font props. */
package com.facebook.react.views.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.ReactShadowNode;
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
    protected boolean mIncludeFontPadding = true;

    @ReactProp(name = "fontSize", defaultFloat = Float.NaN)
    public void setFontSize(float fontSize) {
        // Always scales by the sp factor, unlike React Native, which uses the dp factor when font
        // scaling is turned off.
        mFontSize = Float.isNaN(fontSize) ? UNSET : (float) Math.ceil(PixelUtil.toPixelFromSP(fontSize));
        markUpdated();
    }

    @ReactProp(name = "includeFontPadding", defaultBoolean = true)
    public void setIncludeFontPadding(boolean includepad) {
        mIncludeFontPadding = includepad;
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

    /**
     * The text of the node's tree as spans: raw text children, nested text with its colour and size, and
     * inline images as placeholders; text, when given, comes first.
     */
    public static Spannable spannedFromShadowNode(ReactBaseTextShadowNode textShadowNode, String text,
            boolean supportsInlineViews, NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
        // Ignores supportsInlineViews and the optimizer, and sets only colour, size and
        // inline-image spans, unlike React Native, which also sets font, background, decoration
        // and other spans.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (text != null) {
            sb.append(text);
        }
        buildSpanned(textShadowNode, sb);
        return sb;
    }

    private static void buildSpanned(ReactShadowNode node, SpannableStringBuilder sb) {
        int start = sb.length();
        for (int i = 0; i < node.getChildCount(); i++) {
            ReactShadowNode child = node.getChildAt(i);
            if (child instanceof ReactRawTextShadowNode) {
                String raw = ((ReactRawTextShadowNode) child).getText();
                if (raw != null) {
                    sb.append(raw);
                }
            } else if (child instanceof com.facebook.react.views.text.glidesupport.GlideBasedReactTextInlineImageShadowNode) {
                int at = sb.length();
                sb.append("I");
                sb.setSpan(((com.facebook.react.views.text.glidesupport.GlideBasedReactTextInlineImageShadowNode) child)
                        .buildInlineImageSpan(), at, at + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Any other child is walked as nested text, unlike React Native, which throws for
                // a child that is not text unless inline views are supported.
                buildSpanned(child, sb);
            }
        }
        int end = sb.length();
        if (node instanceof ReactBaseTextShadowNode && end > start) {
            ReactBaseTextShadowNode text = (ReactBaseTextShadowNode) node;
            if (text.mIsColorSet) {
                sb.setSpan(new ForegroundColorSpan(text.mColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (text.mFontSize != UNSET) {
                sb.setSpan(new AbsoluteSizeSpan(Math.round(text.mFontSize)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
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
