/*
 * Caches the app's display metrics once and answers screen-size queries from them. Density and
 * system-scaled sizes come from the resource metrics, and raw hardware sizes come from the default
 * display's real metrics. Window sizes are recomputed on each call from the current
 * configuration's dp size times density. initialize must run before the density, screen and real
 * getters, because those read static fields that are otherwise null; the configuration-based
 * getters return 0 instead. Navigation-bar height is worked out per Activity from its views and
 * display sizes, without the cached state.
 */
package com.sankuai.waimai.machpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Content: 屏幕尺寸信息获取工具类
 **/
public final class DisplayUtils {

  /**
   * Kept so the configuration-based getters read the current configuration on every call instead
   * of a snapshot.
   */
  private static Context appContext;

  // 系统 density 下的屏幕尺寸信息
  private static DisplayMetrics metrics;

  // 真实（原始）硬件的屏幕尺寸信息
  private static DisplayMetrics realMetrics;

  public static void initialize(Context context) {
    // Makes initialization one-shot: later calls, even with a different context, change nothing.
    if (metrics != null) {
      return;
    }

    appContext = context;
    metrics = context.getResources().getDisplayMetrics();

    DisplayMetrics realMetrics = new DisplayMetrics();
    // Starts from a copy of the system metrics, then getRealMetrics writes the physical display
    // values into this copy, leaving the cached metrics object as it was.
    realMetrics.setTo(metrics);
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
    DisplayUtils.realMetrics = realMetrics;
  }

  public static int getDensityDpi() {
    return metrics.densityDpi;
  }

  public static float getDensity() {
    return metrics.density;
  }

  public static int getRealHeight() {
    return realMetrics.heightPixels;
  }

  public static int getRealWidth() {
    return realMetrics.widthPixels;
  }

  public static int getScreenHeight() {
    return metrics.heightPixels;
  }

  public static int getScreenWidth() {
    return metrics.widthPixels;
  }

  public static int getConfigScreenWidth() {
    int screenWidthDp = 0;
    if (appContext != null) {
      Configuration configuration = appContext.getResources().getConfiguration();
      DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
      // Converts dp to px and truncates, e.g. 360 dp at density 3.0 gives 1080 px.
      screenWidthDp = (int) (configuration.screenWidthDp * displayMetrics.density);
    }
    return screenWidthDp;
  }

  /** The app window's width in px (the configuration's width, which a split screen narrows). */
  public static int getWindowWidth() {
    return getConfigScreenWidth();
  }

  /** The app window's height in px, as getWindowWidth; 0 before initialize has run. */
  public static int getWindowHeight() {
    if (appContext == null) {
      return 0;
    }
    return (int) (appContext.getResources().getConfiguration().screenHeightDp * appContext.getResources().getDisplayMetrics().density);
  }

  public static int getNavigationBarHeight(Activity activity) {
    if (activity == null) {
      return 0;
    }
    boolean isVisible = false;
    Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
    Point point = new Point();
    display.getRealSize(point);
    View decorView = activity.getWindow().getDecorView();
    int orientation = activity.getResources().getConfiguration().orientation;
    // In landscape the bar is taken to sit at the side, so content narrower than the real display
    // width counts as a visible bar.
    if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
      View contentView = decorView.findViewById(android.R.id.content);
      isVisible = (point.x != contentView.getWidth());
    } else {
      Rect rect = new Rect();
      decorView.getWindowVisibleDisplayFrame(rect);
      // In portrait the gap below the visible frame counts as a bar only between 10 dp and 100 dp:
      // at density 3.0 a 144 px gap qualifies, while a 0 px or 400 px gap does not.
      isVisible = DimenUtils.dpToPx(10.0f) < (point.y - rect.bottom) && (point.y - rect.bottom) < DimenUtils.dpToPx(100.0f);
    }
    if (isVisible) {
      Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      defaultDisplay.getRealMetrics(realDisplayMetrics);
      int realHeight = realDisplayMetrics.heightPixels;
      int realWidth = realDisplayMetrics.widthPixels;
      DisplayMetrics displayMetrics = new DisplayMetrics();
      defaultDisplay.getMetrics(displayMetrics);
      int displayHeight = displayMetrics.heightPixels;
      int displayWidth = displayMetrics.widthPixels;
      // Second check: the real display must exceed the app-usable display in at least one
      // dimension.
      boolean hasNavBar = (realWidth - displayWidth > 0) || (realHeight - displayHeight > 0);
      if (hasNavBar) {
        int resourceId = 0;
        // Only the presence of the platform resource is checked, not its boolean value, before the
        // system navigation_bar_height dimension is read.
        int rid = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
          resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
          return activity.getResources().getDimensionPixelSize(resourceId);
        } else {
          return 0;
        }
      }
    }
    return 0;
  }
}
