/*
 * Computes the height of the system navigation bar in pixels. getNavigationBarHeight reads the
 * platform dimension and rescales it against the density captured at class load.
 * getSystemNavigationBarHeight decides whether that height applies at all. It returns 0 unless the
 * device is on API 24 or later with a long aspect ratio. After that, vendor-specific settings
 * decide the result, and for devices that read no setting it falls back to comparing the real
 * display height with the usable height.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class SystemInfoUtils {

    /**
     * Read once from system resources at class initialization and used as the reference density
     * when rescaling.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Lowercased once so that the brand checks can use plain contains().
     */
    private static final String brand = Build.BRAND.toLowerCase();

  // 获取导航栏高度
  public static int getNavigationBarHeight(Context context) {
    if (context == null) {
      return 0;
    }

    // Measures with the application context's resources rather than the caller's.
    context = context.getApplicationContext();

    //获取NavigationBar的高度，是一个虚拟值，非真实高度，已做处理
    int result = 0;
    // getIdentifier returns 0 when the dimension is missing, leaving result 0.
    int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
      // 兼容处理, 保证横竖屏跳转时候高度不变
      float curDensity = context.getResources().getDisplayMetrics().density;
      if (density != curDensity) {
        // Converts to dp at the current density, rounds, and scales back with the reference
        // density. For example, 126 px at 3.0 gives 42 dp, and at 2.75 that is 116 px.
        result = (int)((int)(result / context.getResources().getDisplayMetrics().density + 0.5) * density + 0.5f);
      }
    }
    return result;
  }

  // 获取屏幕真实高度（包含所有屏幕区域）
  public static int getRealScreenHeight(Context context) {
    // getRealMetrics includes system decoration areas. The context must be non-null, unlike in
    // getNavigationBarHeight.
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics realDisplayMetrics = new DisplayMetrics();
    display.getRealMetrics(realDisplayMetrics);
    return realDisplayMetrics.heightPixels;
  }

  public static int getSystemNavigationBarHeight(@NonNull Context context) {
    if (context == null) {
      MSCLogger.warn("SystemInfoUtils", "getSystemNavigationBarHeight context param is null");
      return 0;
    }
    boolean hasFullScreenRatio = false;
    // On older platforms hasFullScreenRatio stays false, so the method returns 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      display.getRealMetrics(realDisplayMetrics);
      int realWidth = realDisplayMetrics.widthPixels;
      int realHeight = getRealScreenHeight(context);
      float screenRealRatio;
      // Always divides the long side by the short side, so orientation does not matter; 1080x2400
      // gives 2.22, which passes the 1.86 check.
      if (realWidth < realHeight) {
        screenRealRatio = realHeight * 1.0f / realWidth;
      } else {
        screenRealRatio = realWidth * 1.0f / realHeight;
      }
      // 当前手机是否有超长屏
      hasFullScreenRatio = screenRealRatio >= 1.86F;

    }
    // 不是全面屏手机，不用进一步判断了，直接返回 0
    if (!hasFullScreenRatio) {
      return 0;
    }

    // 1开 0关 -1未实现
    int status = -1;
    // 1.查看是否开启手势导航
    if (brand.contains("vivo")) {
      // Only the first brand that matches is used, and each branch reads that vendor's own
      // settings key with a default of 0.
      status = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0);
    } else if (brand.contains("oppo") || brand.contains("realme")) {
      status = Settings.Secure.getInt(context.getContentResolver(), "hide_navigationbar_enable", 0);
    } else if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
      // 小米不读取设置项，走 UI 高度判断
    } else if (isHuaweiOrHonor()) {
      status = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
      // OnePlus
    } else if (brand.contains("oneplus")) {
      // A mode of 2 with on-screen keys enabled becomes 0, so the bar height is returned. Any
      // other mode passes through; a 2 without on-screen keys, for example, ends at the final
      // return 0.
      int navStatus = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
      // navigation_mode 为 2 且 buttons_show_on_screen_navkeys 开启时视为关
      status = (navStatus == 2 && Settings.System.getInt(context.getContentResolver(), "buttons_show_on_screen_navkeys", 0) != 0) ? 0 : navStatus;
    } else if (brand.contains("samsung")) {
      // Samsung
      status = Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled", 0);
    } else if (brand.contains("smartisan")) {
      status = Settings.Global.getInt(context.getContentResolver(), "navigationbar_trigger_mode", 0);
    } else if (brand.contains("nokia")) {
      // Nokia
      status = Settings.Secure.getInt(context.getContentResolver(), "swipe_up_to_switch_apps_enabled", 0);
      // Either setting being non-zero marks gestures as on, which leads to the final return 0.
      if (status != 0 || Settings.System.getInt(context.getContentResolver(), "navigation_bar_can_hiden", 0) != 0) {
        status = 1;
      }
    } else if (brand.contains("google")) {
      // This brand is treated as always showing the bar, so its height is returned without reading
      // a setting.
      status = 0;
    }

    // 未开启手势导航时返回导航栏高度
    if (status == 0) {
      return getNavigationBarHeight(context);
    }

    // Reached by brands that match no branch and by the manufacturer branch that deliberately sets
    // no status.
    if (status == -1) {
      // 2.查看UI高度, 即View可用高度
      DisplayMetrics displayMetrics = new DisplayMetrics();
      DisplayMetrics rawDisplayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
      // Copies the app metrics first, then overwrites the copy with real display metrics.
      // rawDisplayMetrics keeps the usable height and displayMetrics gets the full height.
      displayMetrics.setTo(rawDisplayMetrics);
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      display.getRealMetrics(displayMetrics);

      boolean bottomNavBar = true;
      // A remote configuration switch gates this check, and it applies only when the context is an
      // Activity.
      if (MSCHornRollbackConfig.isXiaomiFsgNavBarCheckEnabled()) {
        // 小米强制全面屏手势下，内容区域铺满屏幕时视为无底部导航栏
        if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")
            && Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0
            && context instanceof Activity) {
          View contentView = ((Activity) context).findViewById(android.R.id.content);
          // A content view that reaches the full real height leaves no room for a bottom bar, so 0
          // is returned.
          if (contentView != null && contentView.getBottom() >= getRealScreenHeight(context)) {
            bottomNavBar = false;
          }
        }
      }
      if (!bottomNavBar) {
        // MIUI 普通模式, 不走后面逻辑, 直接返回 0
        return 0;
      }

      int navBarHeight = getNavigationBarHeight(context);
      int realHeight = displayMetrics.heightPixels;
      int uiHeight = rawDisplayMetrics.heightPixels;
      boolean forceFsgNavBar = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
      // Adds the bar height back to the usable height when forced gestures are set, unless that
      // would exceed the real height. For example, usable 2190 plus bar 126 gives 2316, which is
      // at most a real 2400. The gap of 84 is then below 126, so 0 is returned instead of the bar
      // height.
      if (forceFsgNavBar && navBarHeight >= 0) {
        int adjustedUiHeight = uiHeight + navBarHeight;
        if (adjustedUiHeight <= realHeight) {
          uiHeight = adjustedUiHeight;
        }
      }
      // A bar is reported only when the gap between real and usable height is at least one bar
      // height.
      if ((navBarHeight > 0) && ((realHeight - uiHeight) >= navBarHeight)) {
        return getNavigationBarHeight(context);
      }
    }

    // Also reached whenever a vendor setting reports a status other than 0 or -1.
    return 0;
  }

  /**
   * Same result as getNavigationBarHeight, without the aspect-ratio or gesture checks.
   */
  public static int getNavigationBarHeightCompat(Context context) {
    int ret = getNavigationBarHeight(context);
    return ret;
  }

  public static boolean isHuaweiOrHonor() {
    return brand.contains("huawei") || brand.contains("honor");
  }

  /**
   * True when the setting is 0 or missing, since missing reads back as the default 0.
   */
  public static boolean isNavigationBarMinDisabled(Context context) {
    return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
  }
}
