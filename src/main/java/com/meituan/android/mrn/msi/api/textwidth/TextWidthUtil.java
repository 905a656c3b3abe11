/*
 * Measures strings for a React Native page and reports sizes in dp. Each request entry describes a
 * font and a list of strings. getTextWidth configures one shared TextPaint per entry, then
 * measures each string with either a single-line measureText or a wrapping StaticLayout. Results
 * are grouped per entry into a map keyed by the string itself and appended to the response in
 * request order.
 */
package com.meituan.android.mrn.msi.api.textwidth;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.text.ReactTypefaceUtils;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthRequest;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextWidthUtil {
    private static final float SPACING_ADDITION = 0f;
    private static final float SPACING_MULTIPLIER = 1.f;

    /**
     * Maps the break strategy name to Layout's constants: 0 is simple, 1 is high quality and 2 is
     * balanced. Below Android M, null and unknown names fall back to simple.
     */
    private static int getTextBreakStrategy(String textBreakStrategy) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        if (textBreakStrategy == null) {
            return 0;
        } else if (textBreakStrategy.equals("balanced")) {
            return 2;
        } else if (textBreakStrategy.equals("highQuality")) {
            return 1;
        } else {
            return 0;
        }
    }

    public static TextWidthResponse getTextWidth(TextWidthRequest params) {
        TextWidthResponse response = new TextWidthResponse();
        // With a null request or no entries, the response is returned with contentResult left
        // null.
        if (params != null && params.contentInfo != null && params.contentInfo.size() != 0) {
            Context context = AppContextGetter.getContext();
            TextPaint textPaint = new TextPaint();
            for (TextWidthRequest.ContentInfo contentInfo : params.contentInfo) {
                // Entries without a font size or without strings are skipped and produce no result
                // at all.
                if (contentInfo.fontSize == null || contentInfo.content == null || contentInfo.content.size() == 0) continue;
                TextWidthResponse.ContentResult contentResult = new TextWidthResponse.ContentResult();
                contentResult.type = contentInfo.type;
                TextWidthRequest.ComputeConfig config = contentInfo.computeConfig;
                if (contentInfo.computeConfig == null) {
                    config = new TextWidthRequest.ComputeConfig();
                }
                int fontStyle = ReactTypefaceUtils.parseFontStyle(config.fontStyle);
                int fontWeight = ReactTypefaceUtils.parseFontWeight(config.fontWeight);
                Typeface typeface = ReactTypefaceUtils.applyStyles(null, fontStyle, fontWeight, config.fontFamily, context.getResources().getAssets());
                textPaint.setTypeface(typeface);
                // The size is converted to pixels and rounded up, e.g. 14.3 dp at density 3 gives
                // 42.9 and then 43 px.
                float fontSize = (float) Math.ceil(scale(contentInfo.fontSize, config.allowFontScaling));
                if (fontSize >= 0) {
                    textPaint.setTextSize(fontSize);
                }
                // The paint is shared across entries, so letter spacing is cleared first and a
                // value from an earlier entry does not carry over.
                textPaint.setLetterSpacing(0);
                if (config.letterSpacing != null && textPaint.getTextSize() > 0) {
                    // Paint letter spacing is measured in ems, so the pixel spacing is divided by
                    // the text size: 2 dp at density 3 is 6 px, and 6 / 43 is about 0.14 em.
                    float letterSpacing = scale(config.letterSpacing, config.allowFontScaling) / textPaint.getTextSize();
                    FLog.c("MRNTextWidth", " After letterSpacing " + letterSpacing + " TextSize " + textPaint.getTextSize());
                    textPaint.setLetterSpacing(letterSpacing);
                }
                int maxWidth = Math.round(PixelUtil.toPixelFromDIP(contentInfo.maxWidth));
                boolean hasWidth = true;
                // A missing or non-positive width makes wrapping fall back to the screen width,
                // and hasWidth turns off line splitting.
                if (Float.isNaN(maxWidth) || maxWidth <= 0) {
                    hasWidth = false;
                    maxWidth = PixelUtil.getScreenWidthPixels(context);
                }
                Map<String, TextWidthResponse.TextInfo> textInfo = null;
                for (String s : contentInfo.content) {
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    TextWidthResponse.TextInfo text = new TextWidthResponse.TextInfo();
                    StaticLayout temp = null;
                    float lastLine = 0;
                    // A wrapping layout is built only when line splitting, precise width or layout
                    // sizing needs it; otherwise the single-line measurement below is used.
                    if (contentInfo.textLayout || config.usePreciseWidth
                            || (config.line && hasWidth)) {
                        // From M on the builder is used because it accepts the break strategy and
                        // hyphenation settings, which the older constructor lacks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            temp = StaticLayout.Builder.obtain(s, 0, s.length(), textPaint, maxWidth)
                                    .setAlignment(Alignment.ALIGN_NORMAL)
                                    .setBreakStrategy(getTextBreakStrategy(config.textBreakStrategy))
                                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
                                    .setIncludePad(config.includeFontPadding)
                                    .setLineSpacing(SPACING_ADDITION, SPACING_MULTIPLIER)
                                    .build();
                        } else {
                            temp = new StaticLayout(s, textPaint, maxWidth, Alignment.ALIGN_NORMAL, SPACING_MULTIPLIER, SPACING_ADDITION, config.includeFontPadding);
                        }
                    }
                    if (config.line && hasWidth && temp != null) {
                        List<String> temps = new ArrayList<>();
                        // Each line runs from its start offset to the next line's start, so
                        // trailing spaces and newlines stay with the line they end; the last line
                        // runs to the end of the string.
                        for (int i = 0; i < temp.getLineCount(); i++) {
                            if (i < (temp.getLineCount() - 1)) {
                                temps.add(s.substring(temp.getLineStart(i), temp.getLineStart(i + 1)));
                            } else {
                                temps.add(s.substring(temp.getLineStart(temp.getLineCount() - 1)));
                            }
                        }
                        text.line = temps;
                    }
                    // The loop leaves lastLine holding the final line's width for lastLineWidth,
                    // while max tracks the widest line.
                    if (config.usePreciseWidth && temp != null) {
                        float max = 0;
                        int lineCount = temp.getLineCount();
                        for (int i = 0; i < lineCount; i++) {
                            lastLine = temp.getLineMax(i);
                            if (lastLine > max) {
                                max = lastLine;
                            }
                        }
                        text.lastLineWidth = PixelUtil.toDIPFromPixel(lastLine);
                        // from here on holds the widest line
                        lastLine = max;
                    }
                    if (contentInfo.textLayout && temp != null) {
                        // A layout's own width is the wrap width it was built with, so without
                        // precise width this reports maxWidth; with it, the widest line is
                        // reported.
                        text.width = PixelUtil.toDIPFromPixel(config.usePreciseWidth ? lastLine : temp.getWidth());
                        if (config.height) {
                            text.height = PixelUtil.toDIPFromPixel((float) temp.getHeight());
                        }
                    } else {
                        // On this path the width ignores wrapping, and the height is the full font
                        // extent from top to bottom whatever the content.
                        text.width = PixelUtil.toDIPFromPixel(textPaint.measureText(s));
                        if (config.height) {
                            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                            text.height = PixelUtil.toDIPFromPixel(fontMetrics.bottom - fontMetrics.top);
                        }
                    }
                    if (textInfo == null) {
                        textInfo = new HashMap<>();
                    }
                    // Duplicate strings in one entry share a key, so the later, identical result
                    // replaces the earlier one.
                    textInfo.put(s, text);
                }
                // If every string was empty the map stays null, but the entry still gets a result
                // carrying its type.
                contentResult.textInfo = textInfo;
                if (response.contentResult == null) {
                    response.contentResult = new ArrayList<>();
                }
                response.contentResult.add(contentResult);
            }
        }
        return response;
    }

    /**
     * With font scaling allowed, the value follows the user's font size setting through sp;
     * otherwise it is plain dp.
     */
    private static float scale(double fontSize, boolean allowFontScaling) {
        return allowFontScaling ? PixelUtil.toPixelFromSP(fontSize) : PixelUtil.toPixelFromDIP(fontSize);
    }
}
