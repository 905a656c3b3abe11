/* Stand-in for React Native (not served): parses fontStyle / fontWeight and builds a typeface. */
package com.facebook.react.views.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class ReactTypefaceUtils {
    public static final int UNSET = -1;

    public static int parseFontWeight(String fontWeightString) {
        if (fontWeightString == null) {
            return UNSET;
        }
        switch (fontWeightString) {
            case "bold":
            case "700":
            case "800":
            case "900":
                return Typeface.BOLD;
            case "normal":
            case "100":
            case "200":
            case "300":
            case "400":
            case "500":
            case "600":
                return Typeface.NORMAL;
            default:
                return UNSET;
        }
    }

    public static int parseFontStyle(String fontStyleString) {
        if ("italic".equals(fontStyleString)) {
            return Typeface.ITALIC;
        }
        if ("normal".equals(fontStyleString)) {
            return Typeface.NORMAL;
        }
        return UNSET;
    }

    public static Typeface applyStyles(Typeface typeface, int style, int weight, String family, AssetManager assetManager) {
        int oldStyle = typeface == null ? 0 : typeface.getStyle();
        boolean bold = weight == Typeface.BOLD || ((oldStyle & Typeface.BOLD) != 0 && weight == UNSET);
        boolean italic = style == Typeface.ITALIC || ((oldStyle & Typeface.ITALIC) != 0 && style == UNSET);
        int want = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        if (family != null) {
            return ReactFontManager.getInstance().getTypeface(family, want, assetManager);
        }
        return typeface == null ? Typeface.defaultFromStyle(want) : Typeface.create(typeface, want);
    }
}
