/*
 * Static helpers for system bar heights, real screen height, a class lookup by name along a
 * superclass chain, and a native-module method label. Bar heights come from framework dimension
 * resources and fall back to 0 when a resource is absent. Depending on a config switch,
 * getSoftMenuBarHeight caches the navigation bar height for the whole process.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import com.facebook.react.bridge.NativeModule;
import com.meituan.android.mrn.horn.ReactNativeHornDelegate;

public class ViewUtils {

  public static Class getEditorClass(Object v) {
    Class clazz = v == null ? null : v.getClass();
    // Walks the class chain of v looking for one named android.widget.Editor; if none matches, or
    // v is null, Object.class is returned.
    while (clazz != null) {
      if ("android.widget.Editor".equals(clazz.getName())) {
        return clazz;
      }
      clazz = clazz.getSuperclass();
    }
    if (clazz == null) {
      return Object.class;
    }
    return clazz;
  }

  /**
   * 获取底部虚拟导航栏高度
   */
  public static int getNavigationBarHeight(Context context) {
    if (context == null) {
      return 0;
    }
    int result = 0;
    try {
      int navigationBarHeightIdentifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
      if (navigationBarHeightIdentifier > 0) {
        result = context.getResources().getDimensionPixelSize(navigationBarHeightIdentifier);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 返回实际屏幕的高度。
   */
  public static int getRealWindowHeightPixels(Context context, int realHeight, int windowHeight,
                                              int navigationHeight) {
    try {
      final int realFullHeight = 0;
      // 永久全面屏设置打开，则直接用真实的高度
      if (Settings.Global.getInt(
          context.getContentResolver(),
          "force_fsg_nav_bar", 0) != 0 && navigationHeight >= realFullHeight) {
        // Returns window plus navigation height only when the sum fits, e.g. 2210 + 130 = 2340
        // with realHeight 2340. Any other case, or an error reading the setting, gives
        // windowHeight.
        if ((navigationHeight + windowHeight) <= realHeight) {
          return navigationHeight + windowHeight;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();

    }
    return windowHeight;
  }

  public static boolean isNavigationBarExist(int realHeight, int windowHeight, int navigationHeight) {
    if (navigationHeight <= 0) {
      return false;
    }
    // True when the gap between real and window height can hold the bar, e.g. 2340 - 2210 = 130 >=
    // 130.
    return (realHeight - windowHeight) >= navigationHeight;
  }

  private static volatile Integer cachedNavigationBarHeight;
  public static int getSoftMenuBarHeight(Context context) {
    if (!ReactNativeHornDelegate.getHornConfig().enableOptNavigationBarHeight()) {
      return ViewUtils.getNavigationBarHeight(context);
    }
    // The first call that passes the config switch fixes the cached value for the process, even a
    // 0 that came from a null context.
    if (cachedNavigationBarHeight == null) {
      synchronized (ViewUtils.class) {
        if (cachedNavigationBarHeight == null) {
          cachedNavigationBarHeight = ViewUtils.getNavigationBarHeight(context);
        }
      }
    }
    return cachedNavigationBarHeight;
  }

  public static int getStatusBarHeight(Context context) {
    int statusHeight = 0;
    // Reads system resources, so the context argument is not used.
    Resources resources = Resources.getSystem();
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusHeight = resources.getDimensionPixelSize(resourceId);
    }
    return statusHeight;
  }

  public static <T extends NativeModule> String getMethodName(T module, String method) {
    return module.getName() + "-" + method;
  }
}
