/*
 * Host capabilities offered to mini-programs; here a Typeface lookup by font family.
 */
package com.meituan.msc.lib.interfaces;

import android.graphics.Typeface;

/**
 * 宿主提供给小程序的公共能力
 */
public interface MSCLibService {
    Typeface getTypeface(String fontFamily);
}
