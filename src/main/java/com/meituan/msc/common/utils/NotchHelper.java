/*
 * Detects a display cutout, caching root window insets per display rotation and keeping a sticky
 * detection flag. On API 28+ it reads the insets directly on the main thread and fetches them
 * through RootInsetsProvider from other threads. When a direct read is not possible, it also
 * installs an InsetsCaptureListener to fill the cache later. Older systems query a system feature
 * instead.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.meituan.msc.util.perf.PerfTracer;

import java.util.concurrent.ConcurrentHashMap;

public final class NotchHelper {

  /**
   * On API 28+ this flag is only ever set and never cleared, so a cutout seen at any rotation
   * keeps the answer true.
   */
  private static boolean notchDetected;
  static ConcurrentHashMap<Integer, WindowInsets> insetsCache = new ConcurrentHashMap<>(4);

  /**
   * 判断是否是刘海屏
   *
   * @return true 刘海屏
   */
  public static boolean isNotchSupport(Context context) {
    if (context == null) {
      return false;
    }
    PerfTracer.begin("notchSupport");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // On API 28+ the context must be an Activity, or the cast throws.
      Activity act = ((Activity) context);
      final View view = act.getWindow().getDecorView();
      final Integer rotation = act.getWindowManager().getDefaultDisplay().getRotation();
      WindowInsets insets = insetsCache.get(rotation);
      boolean isMainThread = Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
      if (insets == null) {
        if (isMainThread && view.isAttachedToWindow()) {
          insets = view.getRootWindowInsets();
          insetsCache.put(rotation, insets);
        } else {
          if (!isMainThread && view.isAttachedToWindow()) {
            RootInsetsProvider task = new RootInsetsProvider(view);
            insets = (WindowInsets) task.executeAndGet(new Handler(Looper.getMainLooper()));
            if (insets != null) {
              insetsCache.put(rotation, insets);
            }
          }
          // Whenever the direct main-thread read was not possible, a capture listener is installed
          // to record the next insets dispatch.
          view.setOnApplyWindowInsetsListener(new InsetsCaptureListener(rotation, view));
        }
      }
      if (insets != null) {
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
          notchDetected = true;
        }
      }
    } else {
      // Below API 28 the flag simply mirrors the package manager's notch feature.
      notchDetected = context.getPackageManager().hasSystemFeature("android.hardware.notch_support");
    }
    PerfTracer.end("notchSupport");
    return notchDetected;
  }

  static void markNotchSupported() {
    notchDetected = true;
  }
}
