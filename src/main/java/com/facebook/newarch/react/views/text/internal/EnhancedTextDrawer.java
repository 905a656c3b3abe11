/*
 * Paints a pre-measured paragraph onto a Canvas and answers queries about it. A layout set through
 * setInfo holds lines, and each line holds text runs. draw walks those lines and runs: it sets up
 * one reused TextPaint per run, with the typeface resolved through MTFontManager, then paints any
 * background, shadow, text and decorations. getTagAt hit-tests the same line and run geometry,
 * while getText and getDebugString flatten the layout into strings. Every method reads the current
 * layout and returns early or a fallback when none is set.
 */
package com.facebook.newarch.react.views.text.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import java.util.Iterator;

public final class EnhancedTextDrawer {
    /**
     * One TextPaint is shared by every run, so draw must reset every per-run attribute (flags,
     * size, typeface, color, features, spacing) each time, or values would leak from the previous
     * run; flag 1 is ANTI_ALIAS_FLAG.
     */
    private final TextPaint textPaint = new TextPaint(1);

    /**
     * The paragraph being drawn and queried; it stays null until setInfo is called, and every
     * public method checks for that.
     */
    @Nullable
    private TextLayoutParser.ParagraphLayout info;
    /**
     * Reused scratch path for decoration strokes, reset before each line is built so no avoidable
     * allocation occurs per draw.
     */
    private final Path path = new Path();
    /**
     * Created on first decoration and then reused; its stroke width and color are overwritten on
     * every call.
     */
    private @Nullable Paint decorationPaint;

    public EnhancedTextDrawer() {
        this.textPaint.setAntiAlias(true);
    }

    /**
     * Strokes the run width at the given origin; relativeY is the run's baseline. lineType is a
     * bit set where bit 1 draws an underline and bit 2 a strikethrough, so a value of 3 draws
     * both.
     */
    private void drawDecoration(Canvas canvas, float relativeX, float relativeY, float width, TextLayoutParser.TextDecoration textDecoration, int color) {
        if (this.decorationPaint == null) {
            this.decorationPaint = new Paint(1);
            this.decorationPaint.setStyle(Paint.Style.STROKE);
        }
        Paint paint = this.decorationPaint;
        Paint decorationPaint2 = paint;
        decorationPaint2.setStrokeWidth(textDecoration.thickness);
        decorationPaint2.setColor(color);

        if ((textDecoration.lineType & 1) != 0) {
            // The underline offset is added, which places the line below the baseline in canvas
            // coordinates, where y grows downward.
            float underlinePosition = relativeY + textDecoration.underlinePosition;
            this.path.reset();
            this.path.moveTo(relativeX, underlinePosition);
            this.path.lineTo(relativeX + width, underlinePosition);
            this.path.close();
            canvas.drawPath(this.path, decorationPaint2);
        }
        if ((textDecoration.lineType & 2) != 0) {
            // The strikethrough offset is subtracted, which lifts the line above the baseline.
            float strikethroughPosition = relativeY - textDecoration.strikethroughPosition;
            this.path.reset();
            this.path.moveTo(relativeX, strikethroughPosition);
            this.path.lineTo(relativeX + width, strikethroughPosition);
            this.path.close();
            canvas.drawPath(this.path, decorationPaint2);
        }
    }

    /**
     * Draws lines in list order and stops at the first line whose top edge lies beyond maxHeight,
     * so lines after it are never drawn.
     */
    public final void draw(Canvas canvas, int maxHeight) {
        if (this.info == null || this.info.textLines.isEmpty()) {
            return;
        }

        for (TextLayoutParser.LineInfo line : this.info.textLines) {
            // Line top is baseline minus ascent, e.g. baseline 40 and ascent 30 give 10; with
            // maxHeight 8 the loop ends there.
            float relY = line.lineBaseline - line.lineAscent;
            if (relY > maxHeight) {
                break;
            }

            if (!line.textRuns.isEmpty()) {
                for (TextLayoutParser.TextRun run : line.textRuns) {
                    String text = run.text;
                    if (text != null && !text.isEmpty()) {
                        this.textPaint.setLinearText(run.linearText);
                        this.textPaint.setSubpixelText(run.subpixelText);
                        int flags = this.textPaint.getFlags();
                        // 1024 is TextPaint's EMBEDDED_BITMAP_TEXT_FLAG; OR-ing it sets the flag,
                        // and AND-ing with its complement (-1025) clears it.
                        flags = run.embeddedBitmaps ? (flags | 1024) : (flags & -1025);

                        this.textPaint.setFlags(flags);
                        this.textPaint.setTextSize(run.fontSize);
                        this.textPaint.setTypeface(MTFontManager.getInstance().getTypeface(run.typefaceId, run.fontStyle, run.fontWeight));
                        this.textPaint.setColor(run.foregroundColor);
                        if (run.fontFeatureSettings != null) {
                            this.textPaint.setFontFeatureSettings(run.fontFeatureSettings);
                        } else {
                            this.textPaint.setFontFeatureSettings(null);
                        }

                        this.textPaint.setLetterSpacing(run.letterSpacing);

                        float drawX = run.relativeX;
                        float baseline = line.lineBaseline + run.relativeY;

                        // A background color of 0 means no background; otherwise the rectangle
                        // spans the line's ascent-to-descent band, shifted by the run's vertical
                        // offset.
                        if (run.backgroundColor != 0) {
                            Paint paint = new Paint();
                            paint.setColor(run.backgroundColor);
                            float ascent = line.lineBaseline - line.lineAscent + run.relativeY;
                            float descent = line.lineBaseline + line.lineDescent + run.relativeY;
                            canvas.drawRect(drawX, ascent, drawX + run.width, descent, paint);
                        }

                        String textToDraw = run.text;
                        float runWidth = run.width;
                        boolean hasShadow = run.textShadow != null;
                        boolean hasDecoration = run.textDecoration != null;

                        if (hasShadow || hasDecoration) {
                            // Shadow pass: the text is drawn once with the shadow layer, which is
                            // cleared straight away so the main pass below paints without it.
                            if (hasShadow) {
                                TextLayoutParser.TextShadow shadow = run.textShadow;
                                // A shadow color of 0 falls back to the run's foreground color.
                                int shadowColor = shadow.color != 0 ? shadow.color : run.foregroundColor;
                                this.textPaint.setShadowLayer(shadow.radius, shadow.offsetX, shadow.offsetY, shadowColor);
                                canvas.drawText(textToDraw, drawX, baseline, this.textPaint);
                                this.textPaint.clearShadowLayer();

                                // Draw decorations at the shadow offset
                                if (hasDecoration) {
                                    // Decorations are repeated at the shadow offset so the shadow
                                    // copy also shows underline or strikethrough.
                                    drawDecoration(canvas, drawX + shadow.offsetX, baseline + shadow.offsetY, runWidth, run.textDecoration, shadow.color != 0 ? shadow.color : run.foregroundColor);
                                }
                            }

                            // Draw main text and decorations
                            canvas.drawText(textToDraw, drawX, baseline, this.textPaint);
                            if (hasDecoration) {
                                // The main decoration uses the decoration's own color, not the
                                // text color.
                                drawDecoration(canvas, drawX, baseline, runWidth, run.textDecoration, run.textDecoration.color);
                            }
                        } else {
                            canvas.drawText(textToDraw, drawX, baseline, this.textPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the viewTag of the first run whose box contains the point, or defaultTag when no run
     * matches or the matching run's tag is 0. Edges count as inside, so a point on a shared
     * boundary goes to the earlier line or run.
     */
    public final int getTagAt(float x, float y, int defaultTag) {
        if (this.info == null || this.info.textLines.isEmpty()) {
            return defaultTag;
        }

        for (TextLayoutParser.LineInfo line : this.info.textLines) {
            // (relY, relBottomY)
            float lineTop = line.lineBaseline - line.lineAscent;
            float lineBottom = line.lineBaseline + line.lineDescent;
            // Skips lines by their unshifted band first; e.g. baseline 20, ascent 15 and descent 5
            // give the band 5..25.
            if (y < lineTop || y > lineBottom) {
                continue;
            }

            Iterator<TextLayoutParser.TextRun> iterator = line.textRuns.iterator();
            while (iterator.hasNext()) {
                TextLayoutParser.TextRun run = iterator.next();
                // (relX, relRightX)
                float left = run.relativeX;
                float right = left + run.width;
                // (relY, relBottomY)
                float top = line.lineBaseline - line.lineAscent + run.relativeY;
                float bottom = line.lineBaseline + line.lineDescent + run.relativeY;
                // hit test
                boolean hit = x >= left && x <= right && y >= top && y <= bottom;
                if (hit) {
                    return run.viewTag != 0 ? run.viewTag : defaultTag;
                }
            }
        }
        return defaultTag;
    }

    /**
     * Dumps the layout, then each line indented two spaces and each of its runs indented four,
     * using their toString output.
     */
    public final String getDebugString() {
        if (this.info == null) {
            return "EnhancedTextInfo: null";
        }
        
        StringBuilder builder = new StringBuilder();
        builder.append("EnhancedTextInfo: ").append(this.info.toString()).append("\n");

        for (int i = 0; i < this.info.textLines.size(); i++) {
            TextLayoutParser.LineInfo line = this.info.textLines.get(i);
            builder.append("  ").append(line.toString()).append("\n");

            for (int j = 0; j < line.textRuns.size(); j++) {
                TextLayoutParser.TextRun run = line.textRuns.get(j);
                builder.append("    ").append(run.toString()).append("\n");
            }
        }

        return builder.toString();
    }

    /**
     * Joins run texts line by line, putting a newline between lines but not after the last one.
     */
    public final String getText() {
        if (this.info == null || this.info.textLines.isEmpty()) {
            return null;
        }
        
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < this.info.textLines.size(); i++) {
            TextLayoutParser.LineInfo line = this.info.textLines.get(i);
            for (TextLayoutParser.TextRun run : line.textRuns) {
                if (run.text != null && !run.text.isEmpty()) {
                    builder.append(run.text);
                }
            }
            if (i < this.info.textLines.size() - 1) {
                builder.append('\n');
            }
        }
        
        // Returns null only when nothing was appended; two lines with no text still yield one
        // newline, not null.
        return builder.length() > 0 ? builder.toString() : null;
    }

    public final void setInfo(@Nullable TextLayoutParser.ParagraphLayout info) {
        this.info = info;
    }
}
