package com.sankuai.waimai.mach.component;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaNode;
import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.machpro.component.text.ReflectUtils;

public final class TextComponent extends BaseComponent<View> implements YogaMeasureFunction {

    private String text;

    public boolean richTextEnabled;
    public boolean linkEnabled;

    /**
     * Link formatting takes precedence over rich text, so at most one is applied. Both rework the
     * view's current text, not the text field.
     */
    public static void applyText(TextComponent component, TextView view) {
        SpannableStringBuilder builder = null;
        boolean link = ReflectUtils.shouldApplyLink(component.linkEnabled, view, component.text);
        if (link) {
            CharSequence html = ReflectUtils.buildLinkText(view, view.getText().toString());
            view.setText(html);
        } else if (ReflectUtils.shouldApplyRichText(component.richTextEnabled, component.text)) {
            builder = new SpannableStringBuilder(view.getText());
            // applyRichText must return a SpannableStringBuilder, or this cast throws
            // ClassCastException.
            builder = (SpannableStringBuilder) ReflectUtils.applyRichText(builder, view);
        }
        // The builder stays null on the link path and when rich text does not apply, so the view
        // keeps its text.
        if (null != builder) {
            view.setText(builder); 
        }
    }

    @Override
    public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
            YogaMeasureMode heightMode) {
        return 0;
    }
}
