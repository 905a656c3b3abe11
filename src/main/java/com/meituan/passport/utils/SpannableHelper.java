/*
 * Restyles the URL links already inside a TextView's text by laying a PassportCommonSpan over each
 * one, so a link can lose its underline and optionally take a fixed colour. The two public methods
 * differ only in whether a colour is set. Both collect the URLSpans, read each one's range and
 * attach the new span to that same range. PassportCommonSpan does the drawing, and its Builder
 * carries the settings into the private constructor.
 */
package com.meituan.passport.utils;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableHelper {

    /**
     * Does nothing unless the text is Spannable, for example text set with
     * TextView.BufferType.SPANNABLE. A color of 0 counts as unset and makes the paint's link
     * colour apply instead.
     */
    public static void removeUnderLineAndSetColor(TextView textView, int color) {
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = ((Spannable) textView.getText());
            // URL spans are collected over positions 0 to length-1. The original URLSpans are not
            // removed; the new span is added alongside each one.
            URLSpan[] urlSpans = spannable.getSpans(0, textView.getText().length() - 1, URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                urlSpan.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(urlSpan);
                int end = ((Spannable) textView.getText()).getSpanEnd(urlSpan);
                // The new span is attached with SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
                // either edge of the link is not covered by it.
                PassportCommonSpan commonSpan = new PassportCommonSpan.Builder()
                        .noUnderLine(true)
                        .setColor(color)
                        .build();
                ((Spannable) textView.getText()).setSpan(commonSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Same walk as removeUnderLineAndSetColor but with no colour set. The span keeps color 0, so
     * links are drawn in paint.linkColor, just without an underline.
     */
    public static void removeUrlLinkUnderLine(TextView textView) {
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = ((Spannable) textView.getText());
            URLSpan[] urlSpans = spannable.getSpans(0, textView.getText().length() - 1, URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                urlSpan.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(urlSpan);
                int end = ((Spannable) textView.getText()).getSpanEnd(urlSpan);
                PassportCommonSpan commonSpan = new PassportCommonSpan.Builder()
                        .noUnderLine(true)
                        .build();
                ((Spannable) textView.getText()).setSpan(commonSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * A URLSpan subclass whose look follows its own settings instead of the default link style. As
     * a URLSpan it also remains a clickable span.
     */
    static class PassportCommonSpan extends URLSpan {
        private String url;
        private boolean noUnderLine;
        private int color;

        @Override
        public void onClick(View widget) {
            // Click handling is left entirely to URLSpan.
            super.onClick(widget);
            //do nothing else
        }

        /**
         * 设置文字的格式
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            if (paint != null) {
                // Example: setColor(0xFF3366FF) with noUnderLine true draws that colour with no
                // underline. The builder defaults (color 0, noUnderLine false) give
                // paint.linkColor and an underline, like a plain link.
                if (color != 0) {
                    paint.setColor(color);
                } else {
                    paint.setColor(paint.linkColor);    // 设置文字颜色
                }
                paint.setUnderlineText(!noUnderLine);    // 按配置设置下划线
            }
        }

        /**
         * Private, so instances come only from the Builder.
         */
        private PassportCommonSpan(String url, boolean noUnderLine, int color) {
            super(url);
            this.url = url;
            this.noUnderLine = noUnderLine;
            this.color = color;
        }

        /**
         * Unset options keep the Java defaults of null, false and 0, which mean no URL, an
         * underline shown and the link colour used.
         */
        public static final class Builder {

            private String url;
            private boolean noUnderLine;
            private int color;

            public PassportCommonSpan build() {
                return new PassportCommonSpan(url, noUnderLine, color);
            }

            public PassportCommonSpan.Builder url(String url) {
                this.url = url;
                return this;
            }

            public PassportCommonSpan.Builder noUnderLine(boolean noUnderLine) {
                this.noUnderLine = noUnderLine;
                return this;
            }

            /**
             * A value of 0 is treated by updateDrawState as no colour, so fully transparent 0
             * cannot be chosen.
             */
            public PassportCommonSpan.Builder setColor(int color) {
                this.color = color;
                return this;
            }
        }
    }


}
