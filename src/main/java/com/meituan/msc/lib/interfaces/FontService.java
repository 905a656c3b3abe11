/*
 * Looks up a Typeface by font family name.
 */
package com.meituan.msc.lib.interfaces;

import android.graphics.Typeface;

/**
 * 按字体名取得字体
 */
public interface FontService {
    Typeface getTypeface(String fontFamily);
}
