/*
 * Animation timing that rises steeply at first and flattens toward the end; each progress value is
 * passed straight to one path interpolator built when the instance is created.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * 自定义快进慢出插值器
 * easing: cubic-bezier(0.03, 0.37, 0.42, 0.93)
 */
public final class StandardEasingInterpolator implements Interpolator {
  private final PathInterpolator interpolator = (PathInterpolator) PathInterpolatorCompat.create(0.03f, 0.37f, 0.42f, 0.93f);;

  @Override
  public float getInterpolation(float v) {
    return interpolator.getInterpolation(v);
  }
}
