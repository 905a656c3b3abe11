package com.meituan.mtmap.rendersdk;

import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The typefaces the map draws its labels with, by font name; a name with no typeface falls back
 * to the default one.
 */
public final class LocalGlyphRasterizer {

    private static final Map<String, Typeface> TYPEFACES = new ConcurrentHashMap<>();

    private LocalGlyphRasterizer() {
    }

    public static void putTypeface(String name, Typeface typeface) {
        if (name != null && typeface != null) {
            TYPEFACES.put(name, typeface);
        }
    }

    public static void removeTypeface(String name) {
        if (name != null) {
            TYPEFACES.remove(name);
        }
    }

    public static Typeface getTypeface(String name) {
        Typeface typeface = name == null ? null : TYPEFACES.get(name);
        return typeface != null ? typeface : Typeface.DEFAULT;
    }
}
