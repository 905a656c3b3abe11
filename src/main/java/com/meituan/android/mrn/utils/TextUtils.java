/*
 * Returns an empty string for null and any other string unchanged.
 */
package com.meituan.android.mrn.utils;

public final class TextUtils {
  public static String getSafeString(String text) {
    return text == null ? "" : text;
  }

}
