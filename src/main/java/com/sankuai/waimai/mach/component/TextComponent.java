/*
 * Shows a template's "text" attribute in a TextView and measures that view for Yoga layout. onBind
 * writes the string, then the style's color and pixel font size, and only then calls applyText,
 * because applyText rebuilds from whatever text the view already holds. applyText may replace that
 * text with link or rich-text formatting from ReflectUtils. measure lets the bound TextView size
 * itself and hands the result back to Yoga.
 */
package com.sankuai.waimai.mach.component;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.machpro.component.text.ReflectUtils;

import java.util.Map;

public final class TextComponent extends BaseComponent<View> implements YogaMeasureFunction {

    /**
     * Last bound attribute value, "" when the attribute is missing; applyText passes it to
     * ReflectUtils to decide on formatting.
     */
    private String text;

    public boolean richTextEnabled;
    public boolean linkEnabled;

    /**
     * The link check runs first, so the rich-text path is tried only when links are not applied;
     * either path starts from view.getText().
     */
    public static void applyText(TextComponent component, TextView view) {
        SpannableStringBuilder builder = null;
        boolean link = ReflectUtils.shouldApplyLink(component.linkEnabled, view, component.text);
        if (link) {
            CharSequence html = ReflectUtils.buildLinkText(view, view.getText().toString());
            view.setText(html);
        } else if (ReflectUtils.shouldApplyRichText(component.richTextEnabled, component.text)) {
            builder = new SpannableStringBuilder(view.getText());
            // The cast requires applyRichText to return a SpannableStringBuilder; any other
            // CharSequence throws ClassCastException.
            builder = (SpannableStringBuilder) ReflectUtils.applyRichText(builder, view);
        }
        // Only the rich-text path leaves builder non-null; the link path has already set its text.
        if (null != builder) {
            view.setText(builder); 
        }
    }

    @Override
    public View createView(Context context) {
        // Overrides the base method, which for V = View would build a MachFrameLayout; onBind's
        // cast needs a TextView.
        return new TextView(context);
    }

    /** Shows the "text" attribute in the style's color and font size (px). */
    @Override
    protected void onBind() {
        TextView view = (TextView) getView();
        Object value = getTemplate().getAttributes().get("text");
        // Non-string values go through String.valueOf, e.g. 12 becomes "12".
        text = value == null ? "" : String.valueOf(value);
        view.setText(text);
        Map<String, Object> style = getTemplate().getStyle();
        if (style != null && style.get("color") != null) {
            view.setTextColor(Color.parseColor(String.valueOf(style.get("color"))));
        }
        if (style != null && style.get("font-size") instanceof Number) {
            // The number is taken as raw pixels, so 28 gives 28px, not 28sp; a string such as
            // "14px" is skipped.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Number) style.get("font-size")).floatValue());
        }
        applyText(this, view);
    }

    /** The text's own size, at most the width given. */
    @Override
    public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
            YogaMeasureMode heightMode) {
        View view = getView();
        // A width of 300.7 becomes AT_MOST 300; zero, negative or NaN widths fail the test and
        // leave width unspecified.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Height is always unspecified, so the result is the text's natural height at that width.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
