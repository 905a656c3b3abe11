/*
 * Animation helpers. samplePath turns a Path into a flat array of alternating x, y points, and
 * rotateSamples cuts that array down to a fraction, which PathDrawer uses to draw a path
 * progressively. playShake chains seven short animators, each moved by a TranslateListener that
 * reads the ratios and amplitudes tables. The two height helpers measure a view once and pass the
 * measured height to a listener that scales the layout height by the animated value.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

public final class AnimUtils {

    /**
     * Both tables are indexed by shake step: step i moves from width*ratios[i] to
     * width*(ratios[i]+amplitudes[i]/56), and each step ends where the next begins. For example,
     * step 0 goes from 0 to -0.25, step 1 from -0.25 to 0.25, and step 6 ends at 0.0536-3/56 = 0,
     * back at rest.
     */
    static final float[] ratios = new float[]{0, -0.25f, 0.25f,      -0.08928572f, 0.08928572f, -0.05357143f, 0.05357143f};
    static final float[] amplitudes = new float[]{-14.0f, 28.0f, -19.0f, 70.0f / 7, -8, 6.0f, -3.0f};

    /**
     * 根据指定百分比截断绘制点集
     *
     * @param points   点集
     * @param percent  完整度 [0,1]
     */
    @MTPaySuppressFBWarnings("ICAST_IDIV_CAST_TO_DOUBLE")
    public static float[] rotateSamples(float[] points, float percent) {
        //check params
        if (percent < 0) {
            // Percent is clamped to [0,1] before use.
            percent = 0;
        }

        if (percent > 1) {
            percent = 1;
        }
        //start arc at 0
        float startPosition = 0;
        int startIndex = 0;
        float sweepPercent = percent - startPosition;
        if (sweepPercent < 0) {
            sweepPercent = -sweepPercent;
        }
        //complete path, nothing to cut
        if (sweepPercent >= 1) {
            // This returns the input array itself, not a copy.
            return points;
        }
        int pathLength = points.length;

        // startPosition and startIndex are 0, and startIndex / 360 is integer division, so
        // fraction is 0 and the start index computed below is also 0.
        float fraction = startPosition - startIndex / 360;
        //sweep length should be even
        int sweep = (int) (points.length * sweepPercent / 2.0f) * 2;
        //start index should be even
        startIndex = (int) ((fraction * points.length + points.length * startPosition) / 2.0f) * 2;
        // These loops wrap the start into [0, length]; with a start of 0, neither loop runs.
        while (startIndex < 0) {
            startIndex += points.length;
        }
        while (startIndex > points.length) {
            startIndex -= points.length;
        }
        // Example: 2000 floats with percent 0.3 give sweep = (int)(2000*0.3/2)*2 = 600, which is
        // the first 300 points. Percent 0 gives an empty array.
        float[] data = new float[sweep];
        //compose data, wrapping around the end of the path
        int i = startIndex / 2;
        for (int n = 0; n < sweep / 2; n++) {
            // When the copy passes the last source point, it continues from the first point.
            if (i >= pathLength / 2) {
                i = 0;
            } else if (i < 0) {
                i = pathLength / 2 - 1;
            }
            int p = n * 2;
            int q = i * 2;
            data[p] = points[q];
            data[p + 1] = points[q + 1];
            i++;
        }
        return data;
    }

    /**
     * 采样路径，将Path表示成点集
     *
     * @param path 要采样的路径
     * @return x、y 坐标交替存放的点集
     */
    public static float[] samplePath(Path path) {
        PathMeasure perMeasure = new PathMeasure(path, false);
        // The buffer holds 1000 (x, y) pairs whatever the path length. Pairs that are never
        // reached stay 0, so a path of length 0 yields all zeros.
        float[] circlePoints = new float[2000];
        //data points per arc
        int samplePoints = 1000;
        //points sampling precision
        float length = perMeasure.getLength();
        float deltaSamplePos = length / samplePoints;

        float[] coordinate = new float[2];
        float position = 0;
        // Positions advance evenly by length/1000 along the contour, and the i bound stops float
        // drift from writing past the buffer.
        for (int i = 0; position < length && i < samplePoints; position += deltaSamplePos, i++) {

            // The tangent argument is null because only the position is needed.
            perMeasure.getPosTan(position, coordinate, null);
            circlePoints[2 * i] = coordinate[0];
            circlePoints[2 * i + 1] = coordinate[1];
        }
        return circlePoints;
    }

    /**
     * 讲View抖动。
     * @param view 抖动的View
     */
    public static void playShake(View view) {
        // Step durations are 100, 100, 60, 60, 40, 40 and 20 ms, 420 ms in total.
        int sampleSize = 7;
        ValueAnimator[] cashAnimators = new ValueAnimator[sampleSize];
        for (int i = 0; i < sampleSize; i++) {
            cashAnimators[i] = ValueAnimator.ofFloat(0, 1);

            switch (i) {
                case 0:
                case 1:
                    cashAnimators[i].setDuration(100);
                    break;
                case 2:
                case 3:
                    cashAnimators[i].setDuration(60);
                    break;
                case 4:
                case 5:
                    cashAnimators[i].setDuration(40);
                    break;
                case 6:
                    cashAnimators[i].setDuration(20);
                    break;
            }
            cashAnimators[i].addUpdateListener(TranslateListener.createTranslateListener(view, i));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The steps run one after another, so each starts from the offset where the previous one
        // ended.
        animatorSet.playSequentially(cashAnimators);
        animatorSet.start();
    }

    /**
     * 显示高度动画
     */
    public static Animator animateHeightIn(View view, int widthMeasureSpec, int heightMeasureSpec, Animator.AnimatorListener listener, float... value) {
        // A null view returns null, and no animator is created.
        if (view == null) {
            return null;
        }
        //按给定规格测量一次，得到目标高度
        view.measure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = view.getMeasuredHeight();

        // value goes straight to ofFloat: for example (0, 1) grows the view from 0 to the measured
        // height, and the listener switches to wrap_content once the value reaches 1.
        ValueAnimator showAnimator = ValueAnimator.ofFloat(value);
        showAnimator.setDuration(300);
        showAnimator.addUpdateListener(WrapHeightListener.createWrapHeightListener(view, measuredHeight));
        if (listener != null) {
            showAnimator.addListener(listener);
        }
        showAnimator.start();
        return showAnimator;
    }

    /**
     * 展开到高度动画
     */
    public static Animator animateHeightOut(View view, int duration, Animator.AnimatorListener listener, float... value) {
        if (view == null) {
            return null;
        }
        // UNSPECIFIED in both dimensions measures the view's natural size without parent limits.
        // HeightAnimListener then keeps a fixed pixel height, with no switch to wrap_content.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = view.getMeasuredHeight();

        ValueAnimator showAnimator = ValueAnimator.ofFloat(value);
        showAnimator.setDuration(duration);
        showAnimator.addUpdateListener(HeightAnimListener.createHeightListener(view, measuredHeight));
        if (listener != null) {
            showAnimator.addListener(listener);
        }
        showAnimator.start();
        return showAnimator;
    }

}
