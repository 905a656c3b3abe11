/* Stand-in for React Native (not served): the shadow node of <Text>, with the fork's line-break and preprocessing hooks. */
package com.facebook.react.views.text;

import android.text.Spannable;
import android.text.TextPaint;

public class ReactTextShadowNode extends ReactBaseTextShadowNode {
    /** The fork's hook: re-breaks lines of the laid-out text; the default keeps it. */
    public Spannable handleLinebreakRule(Spannable spannable, float layoutWidth, TextPaint textPaint) {
        return spannable;
    }

    /** The fork's hook: changes raw text before it is spanned; the default keeps it. */
    protected String preprocessText(String text) {
        return text;
    }
}
