/*
 * Base for skeleton placeholder animations. The constructor asks the subclass for its
 * ValueAnimator and routes every frame update to onSkeletonAnimUpdate. start and stop drive that
 * single animator, while the owning view calls onDrawRect for each placeholder shape it paints.
 */
package com.meituan.android.mrn.component.skeleton.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * describe 渐变基类
 */
public abstract class MrnSkeletonAnim {

  protected ValueAnimator mAnimator;
  protected View container;

  protected MrnSkeletonAnim(View container) {
    this.container = container;
    // getAnimator runs inside this constructor, before subclass field initializers, so an override
    // must build the animator without relying on its own fields.
    mAnimator = getAnimator();
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        onSkeletonAnimUpdate(animation);
      }
    });
  }

  protected abstract ValueAnimator getAnimator();

  public abstract void onDrawRect(Canvas canvas, RectF rect, Paint paint);

  protected abstract void onSkeletonAnimUpdate(ValueAnimator animator);

  /**
   * 开始动画
   *
   * @param startDelay 延时时间
   */
  public void start(long startDelay) {
    // Calling start while the animator is already running does nothing, so the current cycle is
    // not restarted.
    if (mAnimator != null && !mAnimator.isRunning()) {
      mAnimator.setStartDelay(startDelay);
      mAnimator.start();
    }
  }

  /**
   * 结束动画
   */
  public void stop() {
    if (mAnimator != null) {
      mAnimator.cancel();
    }
  }
}
