package com.meituan.android.mrn.msi.api.textwidth.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Arguments of getTextWidth: groups of strings, each measured with one font and width.
 */
@Keep
public class TextWidthRequest {
    public List<ContentInfo> contentInfo;

    @Keep
    public static class ContentInfo {
        // handed back unchanged to tell the groups apart
        public String type;
        // in DIP (or SP when font scaling is allowed)
        public Double fontSize;
        public List<String> content;
        // in DIP; zero or less means the screen width
        public double maxWidth;
        // measure with a wrapping layout
        public boolean textLayout;
        public ComputeConfig computeConfig;
    }

    @Keep
    public static class ComputeConfig {
        public String fontFamily;
        public String fontStyle;
        public String fontWeight;
        public boolean allowFontScaling = true;
        public Double letterSpacing;
        public boolean includeFontPadding = true;
        public String textBreakStrategy;
        // give the widest line's width (and the last line's)
        public boolean usePreciseWidth;
        // split the text into its lines
        public boolean line;
        // give the height too
        public boolean height;
    }
}
