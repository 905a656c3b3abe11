/*
 * Switches an Activity's status bar between a translucent mode, a transparent mode and a
 * solid-colour mode by setting window flags, system UI visibility and the status bar colour. The
 * colour path first turns a colour plus an alpha into an opaque, darkened colour and then applies
 * it. The translucent paths choose between letting content draw under the bar and keeping it below
 * the bar. translucentStatusBarNew can register an insets listener that pads the decor view by the
 * status and navigation bar heights, which are read once from framework dimensions and cached in
 * static fields.
 */
package com.meituan.android.mrn.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.huawei.secure.android.common.encrypt.aes.a_2;
import com.meituan.android.mrn.R;

/**
 * status bar color compat utils
 */
public final class StatusBarCompat {

  private static final int DEFAULT_COLOR_ALPHA = 0;
  private static final float FLOAT_HALF_ONE = 0.5f;

  public static final float ALPHA_255 = 255.0f;

  private static final int COLOR_TRANSLUCENT = a_2.k("#00000000", 0);

  private static final int INTEGER_FF = 0xFF;

  private static final int INTEGER_24 = 0x18;

  private static final int INTEGER_16 = 0x10;

  /**
   * Runs from the insets listener. It pads the decor view itself, then consumes the system window
   * insets so views below do not add the same space a second time.
   */
  public static WindowInsetsCompat applyWindowInsets(Activity activity, View content, WindowInsetsCompat insets) {
    updateInsets(activity);
    return insets.consumeSystemWindowInsets();
  }

  /**
   * Cached pixel heights, -1 until first read, shared by every Activity that passes through
   * updateInsets.
   */
  private static volatile int sStatusBarHeight = -1;
  private static volatile int sNavigationBarHeight = -1;

  private static void updateInsets(Activity activity) {
    // Heights come from the first Activity that arrives and are then reused. A missing resource
    // caches 0, which is not -1, so it is never looked up again.
    if (sStatusBarHeight == -1) {
      synchronized (StatusBarCompat.class) {
        sStatusBarHeight = getBarHeight(activity, "status_bar_height");
      }
    }

    if (sNavigationBarHeight == -1) {
      synchronized (StatusBarCompat.class) {
        sNavigationBarHeight = getBarHeight(activity, "navigation_bar_height");
      }
    }

    // Locals let the fullscreen or landscape case below zero the padding without touching the
    // cached heights.
    int stat = sStatusBarHeight;
    int nav = sNavigationBarHeight;
    boolean fullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    // In a fullscreen window or in landscape no bar padding is applied: a 72 px status bar and a
    // 126 px navigation bar give padding 0 and 0 instead of 72 on top and 126 at the bottom.
    if (fullScreen || landscape) {
      stat = 0;
      nav = 0;
    }

    //设置安全区域
    activity.getWindow().getDecorView().setPadding(0, stat, 0, nav);
  }

  /**
   * Looks up a framework dimension by name. An identifier of 0 means the platform does not define
   * it, and the height is taken as 0.
   */
  private static int getBarHeight(Activity activity, String resKey) {
    int resId = activity.getResources().getIdentifier(resKey, "dimen", "android");
    return resId > 0
        ? activity.getResources().getDimensionPixelSize(resId)
        : 0;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void translucentStatusBar(Activity activity, boolean coveredByContentView) {
    if (activity == null) {
      return;
    }
    Window window = activity.getWindow();
    // Despite its name, this is the content frame, not the window decor; its first child is the
    // layout the Activity set.
    ViewGroup decorView = activity.findViewById(Window.ID_ANDROID_CONTENT);
    final View contentView = decorView.getChildAt(0);
    if (contentView != null) {
      // 将contentView 的 fitsStatusBars属性设定为false，防止内容区域以Padding模式避开系统状态栏，
      contentView.setFitsSystemWindows(false);
    }

    int sdkVersion = Build.VERSION.SDK_INT;
    ViewUtils.getStatusBarHeight(activity);
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // The translucent flag is added first, but in the covered case handleTranslucentStatusBar
    // clears it again and paints the bar with COLOR_TRANSLUCENT instead.
    handleTranslucentStatusBar(coveredByContentView, window, contentView);

    if (sdkVersion >= 23) {
      activity.getWindow().getDecorView().setSystemUiVisibility(8192);
    }
  }

  /**
   * Unlike translucentStatusBar, this method has no null check, so activity must not be null.
   */
  public static void translucentStatusBarNew(Activity activity, boolean shouldLanguageWhite) {
    Window window = activity.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    View decorView = activity.getWindow().getDecorView();
    // Layout-stable plus layout-fullscreen lets content extend under the status bar; on Android M
    // and later, dark status bar icons are requested as well.
    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    decorView.setSystemUiVisibility(option);
    // The listener that pads the decor view out of the bars through applyWindowInsets is attached
    // only when shouldLanguageWhite is false; otherwise content stays under the status bar.
    if (!shouldLanguageWhite) {
      ViewCompat.setOnApplyWindowInsetsListener(decorView, (view, insets) -> applyWindowInsets(activity, view, insets));
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void setStatusBarColor(Activity activity) {
    // Alpha 0 leaves the dark blue resource colour unchanged, except that calculateStatusBarColor
    // forces it opaque.
    setStatusBarColor(activity, activity.getResources().getColor(R.color.mrn_dark_blue_background_color), DEFAULT_COLOR_ALPHA);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void setStatusBarColor(Activity activity, int statusColor, int alpha) {
    setStatusBarColor(activity, calculateStatusBarColor(statusColor, alpha));
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void setStatusBarColor(Activity activity, int color) {
    Window window = activity.getWindow();
    ViewGroup decorView = activity.findViewById(Window.ID_ANDROID_CONTENT);
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    handleSetStatusBarColor(color, window, decorView);
  }

  private StatusBarCompat() {
  }

  /**
   * Apply the specified alpha to the statusColor.
   *
   * @param color the color of status bar.
   * @param alpha the alpha to apply.
   * @return a value of statusColor applied the alpha.
   */
  private static int calculateStatusBarColor(int color, int alpha) {
    // a is the share of each channel that is kept: alpha 0 keeps the colour and 255 gives black.
    // For 0x336699 with alpha 51, a = 0.8 and the channels become 41, 82 and 122.
    float a = 1 - alpha / ALPHA_255;
    int red = color >> INTEGER_16 & INTEGER_FF;
    int green = color >> 8 & INTEGER_FF;
    int blue = color & INTEGER_FF;
    // Adding 0.5 before the int cast rounds instead of truncating, so 81.6 becomes 82.
    red = (int) (red * a + FLOAT_HALF_ONE);
    green = (int) (green * a + FLOAT_HALF_ONE);
    blue = (int) (blue * a + FLOAT_HALF_ONE);
    // The input colour's own alpha byte is dropped; the result is always fully opaque.
    return Color.argb(INTEGER_FF, red, green, blue);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static void handleSetStatusBarColor(int color, Window window, ViewGroup decorView) {
    // setStatusBarColor only takes effect with system bar backgrounds drawn and the translucent
    // flag off. Making the content child fit system windows then keeps it below the bar.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(color);
    View mContentView = decorView.getChildAt(0);
    if (mContentView != null) {
      mContentView.setFitsSystemWindows(true);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static void handleTranslucentStatusBar(boolean coveredByContentView, Window window, View mContentView) {
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    if (coveredByContentView) {
      // 1. Activity的 contentView 的布局上移
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(COLOR_TRANSLUCENT);

    } else {
      // 2. Activity的 contentView 受到状态栏占位的影响
      window.setStatusBarColor(calculateStatusBarColor(COLOR_TRANSLUCENT, DEFAULT_COLOR_ALPHA));
    }
    if (mContentView != null) {
      // Asks the content view to receive insets again, so the changed flags reach its layout right
      // away.
      ViewCompat.requestApplyInsets(mContentView);
    }

  }

  /**
   * 设置透明状态栏，并按是否被 contentView 覆盖设置系统 UI 标记。
   *
   * @param coveredByContentView 状态栏是否被 contentView 覆盖
   * @param window               要设置的window
   * @param mContentView         要重新分发 inset 的contentView
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static void handleTranslucentFitsStatusBar(boolean coveredByContentView, Window window, View mContentView) {
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    if (coveredByContentView) {
      // 1. Activity的 contentView 的布局上移
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(COLOR_TRANSLUCENT);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    } else {
      // 2. Activity的 contentView 受到状态栏占位的影响
      window.setStatusBarColor(calculateStatusBarColor(COLOR_TRANSLUCENT, DEFAULT_COLOR_ALPHA));
      window.getDecorView().setSystemUiVisibility(0);
    }
    if (mContentView != null) {
      ViewCompat.requestApplyInsets(mContentView);
    }
  }
}
