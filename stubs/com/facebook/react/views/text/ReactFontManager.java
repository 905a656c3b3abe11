/* Stand-in for React Native (not served): the font families registered by name and style. */
package com.facebook.react.views.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
    private static ReactFontManager sInstance;
    private final Map<String, SparseArray<Typeface>> mFontCache = new HashMap<>();

    public static synchronized ReactFontManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReactFontManager();
        }
        return sInstance;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        if (typeface == null) {
            return;
        }
        SparseArray<Typeface> styles = mFontCache.get(fontFamilyName);
        if (styles == null) {
            styles = new SparseArray<>();
            mFontCache.put(fontFamilyName, styles);
        }
        styles.put(style, typeface);
    }

    public synchronized Typeface getTypeface(String fontFamilyName, int style, AssetManager assetManager) {
        SparseArray<Typeface> styles = mFontCache.get(fontFamilyName);
        Typeface typeface = styles == null ? null : styles.get(style);
        if (typeface == null && styles != null && styles.size() > 0) {
            typeface = Typeface.create(styles.valueAt(0), style);
        }
        // Ignores the asset manager, unlike React Native, which first tries to load the family
        // from the fonts folder of the assets before falling back to Typeface.create.
        return typeface != null ? typeface : Typeface.create(fontFamilyName, style);
    }

    public synchronized boolean hasTypeface(String fontFamilyName) {
        return mFontCache.containsKey(fontFamilyName);
    }
}
