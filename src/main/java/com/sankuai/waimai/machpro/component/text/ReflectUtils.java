package com.sankuai.waimai.machpro.component.text;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Link and rich-text formatting of a text component's text.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /** Links apply when enabled and the text holds a web URL. */
    public static boolean shouldApplyLink(boolean enabled, TextView view, String text) {
        if (!enabled || text == null) {
            return false;
        }
        SpannableString probe = new SpannableString(text);
        return Linkify.addLinks(probe, Linkify.WEB_URLS);
    }

    /** The text with its web URLs as clickable links; the view is made to follow them. */
    public static CharSequence buildLinkText(TextView view, String text) {
        SpannableString linked = new SpannableString(text);
        Linkify.addLinks(linked, Linkify.WEB_URLS);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return linked;
    }

    /** Rich text applies when enabled and the text holds markup. */
    public static boolean shouldApplyRichText(boolean enabled, String text) {
        return enabled && text != null && text.contains("<") && text.contains(">");
    }

    /** The builder's markup rendered as styled text. */
    public static CharSequence applyRichText(SpannableStringBuilder builder, TextView view) {
        return new SpannableStringBuilder(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY));
    }
}
