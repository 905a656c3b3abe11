/*
 * Draws a highlight band that moves across skeleton shapes. Each animation frame stores the 0 to 1
 * fraction and invalidates the container. During drawing, onDrawRect looks up or creates a
 * horizontal LinearGradient for the paint's colour and shifts it with a matrix derived from that
 * fraction, so the band sweeps left to right every 2600 ms and repeats forever. Gradients are
 * cached per colour and shared by every shape drawn in that colour.
 */
package com.meituan.android.mrn.component.skeleton.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.SparseArray;
import android.view.View;

/**
 * describe 霓虹灯动画
 */
public class MrnSkeletonNeonAnim extends MrnSkeletonAnim {

  /**
   * Latest animated fraction, from 0 to 1; written on each update and read while drawing.
   */
  private float radio;

  private Matrix matrix = new Matrix();
  /**
   * 缓存屏幕上不同颜色的LinearGradient
   */
  private SparseArray<LinearGradient> linearGradientSparseArray;

  public MrnSkeletonNeonAnim(View container) {
    super(container);
    linearGradientSparseArray = new SparseArray<>();
  }

  @Override
  protected ValueAnimator getAnimator() {
    ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
    mAnimator.setDuration(2600);
    mAnimator.setRepeatMode(ValueAnimator.RESTART);
    mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    return mAnimator;
  }

  /**
   * 颜色微调运算
   *
   * @param someColor 原始颜色
   * @param layer     微调层级
   * @return 返回新的颜色
   */
  private int getColorOffsetResult(int someColor, final int layer) {
    // Darkens each channel by 6 per layer, clamps at 0 and forces full alpha; for example, grey
    // 224 at layer 2 becomes 212.
    int redOffSet = 6 * layer;
    int greenOffSet = 6 * layer;
    int blueOffSet = 6 * layer;
    int red = Math.max(0, Color.red(someColor) - redOffSet);
    int green = Math.max(0, Color.green(someColor) - greenOffSet);
    int blue = Math.max(0, Color.blue(someColor) - blueOffSet);
    someColor = 0xff;
    someColor = (someColor << 8) + (red & 0xff);
    someColor = (someColor << 8) + (green & 0xff);
    someColor = (someColor << 8) + (blue & 0xff);
    return someColor;
  }

  private int getScreenHeight() {
    return container.getContext().getResources().getDisplayMetrics().heightPixels;
  }

  @Override
  public void onDrawRect(Canvas canvas, RectF rect, Paint paint) {
    // 框高大于 1/11 屏时不使用渐变
    if (rect.height() > (getScreenHeight()) / 11) {
      // Tall shapes are drawn flat, and the shader is cleared on the caller's paint. Because the
      // division is integer, a 2200 px screen sets the limit at 200 px.
      paint.setShader(null);
      return;
    }
    // The cache key is the colour alone, so a cached gradient keeps the container size measured
    // when that colour was first drawn.
    LinearGradient lg = linearGradientSparseArray.get(paint.getColor(), null);
    if (lg == null) {
      // Colour stops run base, -6, -12, -12, -6, base, spread evenly over the container width;
      // CLAMP paints the base colour beyond both ends, so only the darker middle shows as a band.
      lg = new LinearGradient(
          (float) 0,
          (float) container.getMeasuredHeight(),
          (float) container.getMeasuredWidth(),
          (float) container.getMeasuredHeight(),
          new int[]{paint.getColor(), getColorOffsetResult(paint.getColor(), 1), getColorOffsetResult(paint.getColor(), 2), getColorOffsetResult(paint.getColor(), 2), getColorOffsetResult(paint.getColor(), 1), paint.getColor()},
          null,
          Shader.TileMode.CLAMP);
      // A newly created gradient is placed at the fraction-0 position, whatever the current
      // fraction is.
      matrix.setTranslate((float) (-container.getMeasuredWidth() * 1.3), 0);
      lg.setLocalMatrix(matrix);
      paint.setShader(lg);
      linearGradientSparseArray.put(paint.getColor(), lg);
    } else {
      // The offset moves from -1.3W at fraction 0, through 0 at 0.5, to +1.3W at 1; with W of 1000
      // px and fraction 0.25 it is -1300 + 650 = -650 px.
      matrix.setTranslate((float) (-container.getMeasuredWidth() * 1.3 + container.getMeasuredWidth() * 2.6 * radio), 0);
      lg.setLocalMatrix(matrix);
      paint.setShader(lg);
    }
  }

  @Override
  protected void onSkeletonAnimUpdate(ValueAnimator animator) {
    radio = animator.getAnimatedFraction();
    // postInvalidate may be called from any thread and schedules a redraw that reads the new
    // fraction.
    container.postInvalidate();
  }
}
