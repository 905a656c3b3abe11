/*
 * Keeps typefaces loaded at run time in a concurrent map keyed by family name. Lookups take a
 * loaded face first and otherwise fall back to Typeface.create by family name, so the system
 * resolves any family not loaded here. Style variants are derived on each call and never stored.
 */
package com.meituan.msi.provider;

import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fonts loaded at run time (loadFontFace) by family name; other families come from the
 * system.
 */
public class FontProvider {
    private final Map<String, Typeface> fonts = new ConcurrentHashMap<>();

    public void addTypeface(String family, Typeface typeface) {
        // An empty family or a null typeface is dropped silently, and loading the same family
        // again replaces the earlier face.
        if (!TextUtils.isEmpty(family) && typeface != null) {
            fonts.put(family, typeface);
        }
    }

    @Nullable
    public Typeface getTypefaceOrNull(String family) {
        return family == null ? null : fonts.get(family);
    }

    public Typeface getTypeface(String family) {
        return getTypeface(family, Typeface.NORMAL);
    }

    public Typeface getTypeface(String family, int style) {
        Typeface typeface = getTypefaceOrNull(family);
        if (typeface != null) {
            // NORMAL hands back the stored face itself, while any other style, such as BOLD,
            // builds a new derived face on every call.
            return style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
        }
        return Typeface.create(family, style);
    }
}
