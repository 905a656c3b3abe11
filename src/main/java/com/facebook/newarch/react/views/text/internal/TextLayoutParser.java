/*
 * Converts a nested MapBuffer that describes a laid-out paragraph into immutable Java objects: a
 * ParagraphLayout holds LineInfo entries, each holding TextRun entries with an optional
 * TextDecoration and TextShadow. parseParagraphLayout is the entry point; it calls parseLineInfo
 * for each line, which calls parseTextRun for each run, which calls parseFontFeatureSettings. Each
 * level catches its own exceptions and returns null, and the parent drops null children, so one
 * bad run or line does not lose the whole paragraph. Most constructors convert geometry from DIP
 * to pixels, so callers pass raw DIP values. As a side effect, font descriptors in the paragraph
 * are registered with MTFontManager.
 */
package com.facebook.newarch.react.views.text.internal;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.common.mapbuffer.MapBuffer;
import com.facebook.newarch.react.uimanager.PixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static parsing methods and nested value types; every field of the nested types is
 * final, but the lists are stored by reference as passed.
 */
public final class TextLayoutParser {
  /**
   * Root of the parsed result; width and height are pixels after construction, and textLines holds
   * only the lines that parsed successfully.
   */
  public static final class ParagraphLayout {
    public final float paragraphWidth;
    public final float paragraphHeight;
    public final List<LineInfo> textLines;

    public ParagraphLayout(float paragraphWidth, float paragraphHeight, List<LineInfo> textLines) {
      // Inputs are DIP; for example, 100 DIP at a display density of 2 is stored as 200 px.
      this.paragraphWidth = PixelUtil.toPixelFromDIP(paragraphWidth);
      this.paragraphHeight = PixelUtil.toPixelFromDIP(paragraphHeight);
      this.textLines = textLines;
    }

    @NonNull
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("{paragraphWidth:").append(paragraphWidth);
      sb.append(",paragraphHeight:").append(paragraphHeight);
      sb.append(",textLines:[");
      // Joins each line's own toString with commas inside brackets, so an empty list prints as
      // textLines:[].
      int size = textLines.size();
      for (int i = 0; i < size; i++) {
        if (i > 0) {
          sb.append(",");
        }
        sb.append(textLines.get(i).toString());
      }
      sb.append("]}");
      return sb.toString();
    }
  }

  /**
   * One laid-out line; lineIndex is kept as received, while baseline, height, ascent, descent and
   * width become pixels.
   */
  public static final class LineInfo {
    public final int lineIndex;
    public final float lineBaseline;
    public final float lineHeight;
    public final float lineAscent;
    public final float lineDescent;
    public final float lineWidth;
    public final List<TextRun> textRuns;

    public LineInfo(
        int lineIndex,
        float lineBaseline,
        float lineHeight,
        float lineAscent,
        float lineDescent,
        float lineWidth,
        List<TextRun> textRuns) {
      this.lineIndex = lineIndex;
      this.lineBaseline = PixelUtil.toPixelFromDIP(lineBaseline);
      this.lineHeight = PixelUtil.toPixelFromDIP(lineHeight);
      this.lineAscent = PixelUtil.toPixelFromDIP(lineAscent);
      this.lineDescent = PixelUtil.toPixelFromDIP(lineDescent);
      this.lineWidth = PixelUtil.toPixelFromDIP(lineWidth);
      this.textRuns = textRuns;
    }

    @NonNull
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("{lineIndex:").append(lineIndex);
      sb.append(",lineBaseline:").append(lineBaseline);
      sb.append(",lineHeight:").append(lineHeight);
      sb.append(",lineAscent:").append(lineAscent);
      sb.append(",lineDescent:").append(lineDescent);
      sb.append(",lineWidth:").append(lineWidth);
      sb.append(",textRuns:[");
      int size = textRuns.size();
      for (int i = 0; i < size; i++) {
        if (i > 0) {
          sb.append(",");
        }
        sb.append(textRuns.get(i).toString());
      }
      sb.append("]}");
      return sb.toString();
    }
  }

  /**
   * One styled span within a line; position, size and font size are converted to pixels, while
   * colors, ids and flags are kept as received.
   */
  public static final class TextRun {
    public final int viewTag;
    public final String text;
    public final float relativeX;
    public final float relativeY;
    public final float width;
    public final float height;
    public final float fontSize;
    public final int fontWeight;
    public final int fontStyle;
    public final int typefaceId;
    public final int foregroundColor;
    public final int backgroundColor;
    public final float letterSpacing;
    @Nullable public final String fontFeatureSettings; // e.g. "'ss01', 'ss02', 'ss03'..."
    @Nullable public final TextDecoration textDecoration;
    @Nullable public final TextShadow textShadow;
    public final boolean linearText;
    public final boolean subpixelText;
    public final boolean embeddedBitmaps;

    /**
     * Parameter order differs from field declaration order, because typefaceId, fontWeight and
     * fontStyle come before text, so positional callers must follow this signature.
     */
    public TextRun(
        int viewTag,
        int typefaceId,
        int fontWeight,
        int fontStyle,
        String text,
        float relativeX,
        float relativeY,
        float width,
        float height,
        float fontSize,
        int foregroundColor,
        int backgroundColor,
        float letterSpacing,
        @Nullable String fontFeatureSettings,
        @Nullable TextDecoration textDecoration,
        @Nullable TextShadow textShadow,
        boolean linearText,
        boolean subpixelText,
        boolean embeddedBitmaps) {
      this.viewTag = viewTag;
      this.typefaceId = typefaceId;
      this.fontWeight = fontWeight;
      this.fontStyle = fontStyle;
      this.text = text;
      this.relativeX = PixelUtil.toPixelFromDIP(relativeX);
      this.relativeY = PixelUtil.toPixelFromDIP(relativeY);
      this.width = PixelUtil.toPixelFromDIP(width);
      this.height = PixelUtil.toPixelFromDIP(height);
      this.fontSize = PixelUtil.toPixelFromDIP(fontSize);
      this.foregroundColor = foregroundColor;
      this.backgroundColor = backgroundColor;
      // Stored relative to the unconverted font size
      this.letterSpacing = letterSpacing / fontSize;
      this.fontFeatureSettings = fontFeatureSettings;
      this.textDecoration = textDecoration;
      this.textShadow = textShadow;
      this.linearText = linearText;
      this.subpixelText = subpixelText;
      this.embeddedBitmaps = embeddedBitmaps;
    }

    @NonNull
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("{viewTag:").append(viewTag);
      sb.append(",text:'").append(text).append("'");
      sb.append(",relativeX:").append(relativeX);
      sb.append(",relativeY:").append(relativeY);
      sb.append(",width:").append(width);
      sb.append(",height:").append(height);
      sb.append(",fontSize:").append(fontSize);
      sb.append(",fontWeight:").append(fontWeight);
      sb.append(",fontStyle:").append(fontStyle);
      sb.append(",typefaceId:").append(typefaceId);
      // Colors print as unsigned hex, so opaque black prints as 0xff000000 and a zero background
      // prints as 0x0.
      sb.append(",foregroundColor:0x").append(Integer.toHexString(foregroundColor));
      sb.append(",backgroundColor:0x").append(Integer.toHexString(backgroundColor));
      sb.append(",letterSpacing:").append(letterSpacing);
      // Optional parts are appended only when present, so absent values are omitted rather than
      // printed as null.
      if (fontFeatureSettings != null) {
        sb.append(",fontFeatureSettings:'").append(fontFeatureSettings).append("'");
      }
      if (textDecoration != null) {
        sb.append(",textDecoration:");
        sb.append(textDecoration.toString());
      }
      if (textShadow != null) {
        sb.append(",textShadow:");
        sb.append(textShadow.toString());
      }
      sb.append(",linearText:").append(linearText);
      sb.append(",subpixelText:").append(subpixelText);
      sb.append(",embeddedBitmaps:").append(embeddedBitmaps);
      sb.append("}");
      return sb.toString();
    }
  }

  /**
   * Decoration line settings for a run; thickness and the underline and strikethrough positions
   * are converted to pixels, while lineType, style and color stay ints.
   */
  public static final class TextDecoration {
    public final int lineType;
    public final int style;
    public final int color;
    public final float thickness;
    public final float underlinePosition;
    public final float strikethroughPosition;

    /**
     * Takes color first, although color is declared third among the fields.
     */
    public TextDecoration(
        int color,
        int lineType,
        int style,
        float thickness,
        float underlinePosition,
        float strikethroughPosition) {
      this.lineType = lineType;
      this.style = style;
      this.color = color;
      this.thickness = PixelUtil.toPixelFromDIP(thickness);
      this.underlinePosition = PixelUtil.toPixelFromDIP(underlinePosition);
      this.strikethroughPosition = PixelUtil.toPixelFromDIP(strikethroughPosition);
    }

    @NonNull
    @Override
    public String toString() {
      return "{lineType:"
          + lineType
          + ",style:"
          + style
          + ",color:"
          + color
          + ",thickness:"
          + thickness
          + ",underlinePosition:"
          + underlinePosition
          + ",strikethroughPosition:"
          + strikethroughPosition
          + "}";
    }
  }

  /**
   * Offsets and radius are stored as received, without the DIP-to-pixel conversion that the other
   * types apply.
   */
  public static final class TextShadow {
    public final float offsetX;
    public final float offsetY;
    public final float radius;
    public final int color;

    public TextShadow(float offsetX, float offsetY, float radius, int color) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.radius = radius;
      this.color = color;
    }

    @NonNull
    @Override
    public String toString() {
      return "{offsetX:"
          + offsetX
          + ",offsetY:"
          + offsetY
          + ",radius:"
          + radius
          + ",color:"
          + color
          + "}";
    }
  }

  /**
   * Reads width from key 0 and height from key 1, lines from optional key 3 and font descriptors
   * from optional key 4. Returns null for a null buffer or when any read outside the per-line
   * handling throws; a paragraph without key 3 yields an empty line list.
   */
  @Nullable
  public static ParagraphLayout parseParagraphLayout(@Nullable MapBuffer mapBuffer) {
    if (mapBuffer == null) {
      return null;
    }

    try {
      float paragraphWidth = (float) mapBuffer.getDouble(0);
      float paragraphHeight = (float) mapBuffer.getDouble(1);
      List<LineInfo> textLines = new ArrayList<>();
      if (mapBuffer.hasKey(3)) {
        MapBuffer textLinesMapBuffer = mapBuffer.getMapBuffer(3);
        // Lines are read by position 0 to count-1, and any line that parseLineInfo rejects is
        // skipped, so later lines shift down and a line's list position can differ from its
        // lineIndex.
        for (int i = 0; i < textLinesMapBuffer.getCount(); i++) {
          LineInfo lineInfo = parseLineInfo(textLinesMapBuffer.getMapBuffer(i));
          if (lineInfo != null) {
            textLines.add(lineInfo);
          }
        }
      }
      if (mapBuffer.hasKey(4)) {
        MapBuffer fontDescriptors = mapBuffer.getMapBuffer(4);
        // Each entry key is the typeface id that TextRun.typefaceId refers to; the descriptor
        // fields come from keys 0 to 6 of the nested buffer.
        for (MapBuffer.Entry fontDescriptor : fontDescriptors) {
          int typefaceId = fontDescriptor.getKey();
          MapBuffer fontDescriptorMap = fontDescriptor.getMapBuffer();
          String postscriptName = fontDescriptorMap.getString(0);
          String displayName = fontDescriptorMap.getString(1);
          String path = fontDescriptorMap.getString(2);
          int weight = fontDescriptorMap.getInt(3);
          int style = fontDescriptorMap.getInt(4);
          int variant = fontDescriptorMap.getInt(5);
          boolean isItalic = fontDescriptorMap.getBoolean(6);
          // Registration happens before the result is built, so if a later descriptor throws, the
          // method returns null but fonts registered earlier stay registered.
          MTFontManager.getInstance()
              .registerFont(typefaceId, weight, style, variant, postscriptName, displayName, path, isItalic);
        }
      }

      return new ParagraphLayout(paragraphWidth, paragraphHeight, textLines);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Reads the index from key 0 and the metrics from keys 3 to 7, with runs in optional key 8; any
   * exception while reading them makes the whole line null.
   */
  @Nullable
  private static LineInfo parseLineInfo(@Nullable MapBuffer mapBuffer) {
    if (mapBuffer == null) {
      return null;
    }

    try {
      int lineIndex = mapBuffer.getInt(0);
      float lineBaseline = (float) mapBuffer.getDouble(3);
      float lineHeight = (float) mapBuffer.getDouble(4);
      float lineAscent = (float) mapBuffer.getDouble(5);
      float lineDescent = (float) mapBuffer.getDouble(6);
      float lineWidth = (float) mapBuffer.getDouble(7);
      List<TextRun> textRuns = new ArrayList<>();
      if (mapBuffer.hasKey(8)) {
        MapBuffer textRunsMapBuffer = mapBuffer.getMapBuffer(8);
        // Same filtering as for lines: rejected runs are dropped and the remaining runs keep their
        // order.
        for (int i = 0; i < textRunsMapBuffer.getCount(); i++) {
          TextRun textRun = parseTextRun(textRunsMapBuffer.getMapBuffer(i));
          if (textRun != null) {
            textRuns.add(textRun);
          }
        }
      }

      return new LineInfo(
          lineIndex, lineBaseline, lineHeight, lineAscent, lineDescent, lineWidth, textRuns);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Builds one run from keys 0 to 18. Keys 0 and 10 to 15 are optional and fall back to defaults;
   * the others are read unconditionally, and any exception there drops the whole run.
   */
  @Nullable
  private static TextRun parseTextRun(@Nullable MapBuffer mapBuffer) {
    if (mapBuffer == null) {
      return null;
    }

    try {
      int viewTag = 0;
      int typefaceId = 0;
      int fontWeight = 0;
      int fontStyle = 0;
      String text = null;
      float relativeX = 0;
      float relativeY = 0;
      float width = 0;
      float height = 0;
      float fontSize = 0;
      // Text color falls back to opaque black when key 11 is absent, and the background falls back
      // to 0, which is fully transparent.
      int foregroundColor = 0xff000000;
      int backgroundColor = 0;
      float letterSpacing = 0;

      // viewTag stays 0 when key 0 is missing.
      if (mapBuffer.hasKey(0)) {
        viewTag = mapBuffer.getInt(0);
      }
      typefaceId = mapBuffer.getInt(1);
      fontWeight = mapBuffer.getInt(2);
      fontStyle = mapBuffer.getInt(3);
      text = mapBuffer.getString(4);
      relativeX = (float) mapBuffer.getDouble(5);
      relativeY = (float) mapBuffer.getDouble(6);
      width = (float) mapBuffer.getDouble(7);
      height = (float) mapBuffer.getDouble(8);
      fontSize = (float) mapBuffer.getDouble(9);

      if (mapBuffer.hasKey(11)) {
        foregroundColor = mapBuffer.getInt(11);
      }
      if (mapBuffer.hasKey(12)) {
        backgroundColor = mapBuffer.getInt(12);
      }
      if (mapBuffer.hasKey(10)) {
        letterSpacing = (float) mapBuffer.getDouble(10);
      }

      String fontFeatureSettings = null;
      // Key 15 holds feature names, which are converted into a comma-separated tag list.
      if (mapBuffer.hasKey(15)) {
        MapBuffer fontFeatureSettingsMapBuffer = mapBuffer.getMapBuffer(15);
        fontFeatureSettings = parseFontFeatureSettings(fontFeatureSettingsMapBuffer);
      }
      TextDecoration textDecoration = null;
      if (mapBuffer.hasKey(13)) {
        // Fields are color, line type, style, thickness, underline position and strikethrough
        // position, read from keys 0 to 5.
        MapBuffer textDecorationMapBuffer = mapBuffer.getMapBuffer(13);
        if (textDecorationMapBuffer != null) {
          // A malformed decoration is dropped instead of failing the whole run
          try {
            int color = textDecorationMapBuffer.getInt(0);
            int lineType = textDecorationMapBuffer.getInt(1);
            int style = textDecorationMapBuffer.getInt(2);
            float thickness = (float) textDecorationMapBuffer.getDouble(3);
            float underlinePosition = (float) textDecorationMapBuffer.getDouble(4);
            float strikethroughPosition = (float) textDecorationMapBuffer.getDouble(5);
            textDecoration =
                new TextDecoration(
                    color, lineType, style, thickness, underlinePosition, strikethroughPosition);
          } catch (Exception e) {
            textDecoration = null;
          }
        }
      }
      TextShadow textShadow = null;
      if (mapBuffer.hasKey(14)) {
        MapBuffer textShadowMapBuffer = mapBuffer.getMapBuffer(14);
        if (textShadowMapBuffer != null) {
          // A malformed shadow is dropped instead of failing the whole run
          try {
            float offsetX = (float) textShadowMapBuffer.getDouble(0);
            float offsetY = (float) textShadowMapBuffer.getDouble(1);
            float radius = (float) textShadowMapBuffer.getDouble(2);
            int color = textShadowMapBuffer.getInt(3);
            // A shadow is kept only if it would be visible, meaning some offset or blur and a
            // nonzero alpha. For example, offsets 0,0 with radius 0 give null, and an offset of 2
            // with color 0x00ff0000 also gives null because its alpha is 0.
            if (offsetX != 0f || offsetY != 0f || radius != 0f) {
              if (Color.alpha(color) != 0) {
                textShadow = new TextShadow(offsetX, offsetY, radius, color);
              }
            }
          } catch (Exception e) {
            textShadow = null;
          }
        }
      }
      // Flags 16 to 18 are required; if any of these reads fails, the run is dropped together with
      // its parsed decoration and shadow.
      boolean linearText = mapBuffer.getBoolean(16);
      boolean subpixelText = mapBuffer.getBoolean(17);
      boolean embeddedBitmaps = mapBuffer.getBoolean(18);

      return new TextRun(
          viewTag,
          typefaceId,
          fontWeight,
          fontStyle,
          text,
          relativeX,
          relativeY,
          width,
          height,
          fontSize,
          foregroundColor,
          backgroundColor,
          letterSpacing,
          fontFeatureSettings,
          textDecoration,
          textShadow,
          linearText,
          subpixelText,
          embeddedBitmaps);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Maps each known feature name to its quoted OpenType tag and joins the tags with a comma and a
   * space, so small-caps followed by tabular-nums gives 'smcp', 'tnum'. Null entries and unknown
   * names are skipped, duplicates are kept, and an input that is empty or entirely unknown gives
   * an empty string rather than null.
   */
  @Nullable
  private static String parseFontFeatureSettings(@Nullable MapBuffer mapBuffer) {
    if (mapBuffer == null) {
      return null;
    }
    List<String> featureSettings = new ArrayList<>();
    for (MapBuffer.Entry entry : mapBuffer) {
      String featureSetting = entry.getString();
      if (featureSetting != null) {
        switch (featureSetting) {
          case "small-caps":
            featureSettings.add("'smcp'");
            break;
          case "proportional-nums":
            featureSettings.add("'pnum'");
            break;
          case "lining-nums":
            featureSettings.add("'lnum'");
            break;
          case "tabular-nums":
            featureSettings.add("'tnum'");
            break;
          case "oldstyle-nums":
            featureSettings.add("'onum'");
            break;
          case "stylistic-one":
            featureSettings.add("'ss01'");
            break;
          case "stylistic-two":
            featureSettings.add("'ss02'");
            break;
          case "stylistic-three":
            featureSettings.add("'ss03'");
            break;
          case "stylistic-four":
            featureSettings.add("'ss04'");
            break;
          case "stylistic-five":
            featureSettings.add("'ss05'");
            break;
          case "stylistic-six":
            featureSettings.add("'ss06'");
            break;
          case "stylistic-seven":
            featureSettings.add("'ss07'");
            break;
          case "stylistic-eight":
            featureSettings.add("'ss08'");
            break;
          case "stylistic-nine":
            featureSettings.add("'ss09'");
            break;
          case "stylistic-ten":
            featureSettings.add("'ss10'");
            break;
          case "stylistic-eleven":
            featureSettings.add("'ss11'");
            break;
          case "stylistic-twelve":
            featureSettings.add("'ss12'");
            break;
          case "stylistic-thirteen":
            featureSettings.add("'ss13'");
            break;
          case "stylistic-fourteen":
            featureSettings.add("'ss14'");
            break;
          case "stylistic-fifteen":
            featureSettings.add("'ss15'");
            break;
          case "stylistic-sixteen":
            featureSettings.add("'ss16'");
            break;
          case "stylistic-seventeen":
            featureSettings.add("'ss17'");
            break;
          case "stylistic-eighteen":
            featureSettings.add("'ss18'");
            break;
          case "stylistic-nineteen":
            featureSettings.add("'ss19'");
            break;
          case "stylistic-twenty":
            featureSettings.add("'ss20'");
            break;
          default:
            // unknown features are ignored
            break;
        }
      }
    }
    // The output order follows the iteration order of the buffer entries.
    return TextUtils.join(", ", featureSettings);
  }
}
