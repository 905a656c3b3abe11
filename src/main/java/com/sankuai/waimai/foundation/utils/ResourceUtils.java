package com.sankuai.waimai.foundation.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.foundation.utils.log.LogConfig;

public final class ResourceUtils {

  /**
   * Returns null when there is no Context, when resId is 0, or when the ID is not found. Callers
   * must handle null.
   */
  public static String getString(@StringRes final int resId) {
    Context context = ContextSingleton.getInstance();
    if (context == null || resId == 0) return null;
    String res = null;
    try {
      res = context.getString(resId);
    } catch (Resources.NotFoundException e) {
      int tmp = LogConfig.level;
    }
    return res;
  }

  /**
   * Same null cases as getString. Arguments that do not match the string's format specifiers
   * throw, and that exception is not caught.
   */
  public static String getFormattedString(@StringRes final int resId, Object... formatArgs) {
    Context context = ContextSingleton.getInstance();
    if (context == null || resId == 0) return null;
    String res = null;
    try {
      res = context.getString(resId, formatArgs);
    } catch (Resources.NotFoundException e) {
      int tmp = LogConfig.level;
    }
    return res;
  }
}
