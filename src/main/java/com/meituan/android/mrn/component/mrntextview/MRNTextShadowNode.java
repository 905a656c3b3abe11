/*
 * Extends the React Native text shadow node with two optional text passes, each gated by
 * constructor flags and a JS prop. When the useTitleLinebreakRule prop is on, handleLinebreakRule
 * lays the text out with a StaticLayout at the resolved width. It then passes that layout to
 * LinebreakUtilsV2 to pull a word down onto a lone last line. preprocessText applies
 * TextSpaceFormatter only when both mixed-arrangement flags and the useMixedArrangement prop are
 * true.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextShadowNode;

public class MRNTextShadowNode extends ReactTextShadowNode {
    private boolean mUseTitleLinebreakRule = false;
    private final boolean mEnableFixLineBreakWidthPercent;
    private final boolean mEnableFixLineBreakWidthZero;
    private final boolean mEnableNewLineBreak;
    private final boolean mSupportUseMixedArrangement;
    private final boolean mEnableUseMixedArrangement;
    /**
     * Stays false unless both mixed-arrangement flags are true, because the setter ignores the
     * prop otherwise.
     */
    private boolean mUseMixedArrangementAttr;

    public MRNTextShadowNode(
            boolean enableFixLineBreakWidthPercent,
            boolean enableFixLineBreakWidthZero,
            boolean enableNewLineBreak,
            boolean supportUseMixedArrangement,
            boolean enableUseMixedArrangement) {
        mEnableFixLineBreakWidthPercent = enableFixLineBreakWidthPercent;
        mEnableFixLineBreakWidthZero = enableFixLineBreakWidthZero;
        mEnableNewLineBreak = enableNewLineBreak;
        mSupportUseMixedArrangement = supportUseMixedArrangement;
        mEnableUseMixedArrangement = enableUseMixedArrangement;
    }

    @Override
    public Spannable handleLinebreakRule(
        Spannable spannable, float layoutWidth, TextPaint textPaint) {
        if (!mUseTitleLinebreakRule) {
            return spannable;
        }
        int widthOfLayout = 0;
        // With the percent fix on, the width passed in is ignored and the node's own computed
        // width is used; otherwise the passed width wins. In both cases NaN falls back to the node
        // width and then to the screen width.
        if (mEnableFixLineBreakWidthPercent) {
            widthOfLayout = Float.isNaN(getLayoutWidth()) ? getScreenWidth() : (int)getLayoutWidth();
        } else {
            widthOfLayout =
                Float.isNaN(layoutWidth)
                    ? (Float.isNaN(getLayoutWidth()) ? getScreenWidth() : (int)getLayoutWidth())
                    : (int)layoutWidth;
        }
        // With this flag, a zero or negative width returns the text unchanged instead of building
        // a layout.
        if (mEnableFixLineBreakWidthZero && widthOfLayout <= 0) {
            return spannable;
        }
        StaticLayout staticLayout;
        // The layout is only read for where lines wrap. StaticLayout.Builder needs API 23, so
        // older devices use the constructor with spacing multiplier 1, extra spacing 0 and the
        // node's font padding setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder =
                StaticLayout.Builder.obtain(
                    spannable, 0, spannable.length(), textPaint, widthOfLayout);
            staticLayout = builder.build();
        } else {
            staticLayout =
                new StaticLayout(
                    spannable,
                    textPaint,
                    widthOfLayout,
                    Layout.Alignment.ALIGN_NORMAL,
                    1.f,
                    0.f,
                    mIncludeFontPadding);
        }
        spannable = LinebreakUtilsV2.handleLinebreakRule(spannable, staticLayout, mUseTitleLinebreakRule);
        return spannable;
    }

    @Override
    protected String preprocessText(String text) {
        // Before setting text onto TextView, we do the text space formatting as required
        return (mSupportUseMixedArrangement && mEnableUseMixedArrangement && mUseMixedArrangementAttr)
            ? TextSpaceFormatter.formatTextSpace(text)
            : text;
    }

    @ReactProp(name = "useMixedArrangement")
    public void setUseMixedArrangement(boolean useMixedArrangement) {
        if (!mSupportUseMixedArrangement || !mEnableUseMixedArrangement) {
            return;
        }

        // markUpdated runs only on a real change, so repeating the same prop value does not dirty
        // the node.
        if (useMixedArrangement != mUseMixedArrangementAttr) {
            mUseMixedArrangementAttr = useMixedArrangement;
            markUpdated();
        }
    }

    @ReactProp(name = "useTitleLinebreakRule")
    public void setUseTitleLinebreakRule(boolean useTitleLinebreakRule) {
        // As above, an unchanged value leaves the node clean; a change forces handleLinebreakRule
        // to run again on the next layout.
        if (useTitleLinebreakRule != mUseTitleLinebreakRule) {
            mUseTitleLinebreakRule = useTitleLinebreakRule;
            markUpdated();
        }
    }
}
