/*
 * Draws a ripple on the map made of three concentric circles around one coordinate, optionally
 * with a small icon marker at the centre. The circles' radii, fill alphas and the outer ring's
 * stroke are set on every frame by a linear animator that repeats forever. setColors must run
 * before handleRipples, because handleRipples builds the circle options from the three color
 * fields and startAnimate takes its RGB channels from them. handleRipples adds the circles at once
 * when there is no icon; otherwise it adds them, plus a marker if the icon loads, inside the
 * image-load callback, and then starts the animation. removeRippleView cancels the animator,
 * clears the pending load so a late callback does nothing, and removes whatever was added.
 */
package com.meituan.msi.lib.map.view.model;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.ColorUtil;
import com.meituan.msi.lib.map.utils.ImageUtil;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.CircleWrapper;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 水波纹动画实现
 */
public class MsiRippleView{

    /**
     * Map that receives every circle and the marker; it is fixed at construction.
     */
    private final MapInstance mtMap;

    private CircleWrapper insideCircle;
    /**
     * Only this color's RGB channels are reused per frame, because the animator replaces its
     * alpha; the full color, alpha included, is what the circle shows before the first frame.
     */
    private int insideFillColor = 0;

    private CircleWrapper middleCircle;
    private int middleFillColor = 0;

    private CircleWrapper outerCircle;
    private int outerFillColor = 0;

    private ValueAnimator animator;
    /**
     * Identifies the latest image request, and both load callbacks compare themselves to it;
     * handleRipples sets it and removeRippleView clears it to null.
     */
    private Target pendingTarget;
    /**
     * Used both as the animator's end value and as its duration in ms, so with the linear
     * interpolator the animated value equals elapsed milliseconds (after 600 ms the value is 600).
     */
    private final static int animateTime = 1850; //动画时长 1850ms
    private MarkerProxy marker;

    public MsiRippleView(MapInstance map) {
        this.mtMap = map;
    }

    /**
     * Each assignment fills a field that startAnimate checks before it starts the animation.
     */
    private void addCircle(CircleOptions outerOptions ,CircleOptions middleOptions,CircleOptions insideOptions ) {
        outerCircle = mtMap.addCircle(outerOptions);
        middleCircle =mtMap.addCircle(middleOptions);
        insideCircle = mtMap.addCircle(insideOptions);
    }

    private void startAnimate() {
        // 三个圆都添加成功后才开始动画
        if(outerCircle == null || insideCircle == null || middleCircle==null){
            return;
        }

        // The channels are read once, so changing colors after the animation has started does not
        // affect the running animator.
        int insideColorR = Color.red(insideFillColor);
        int insideColorG = Color.green(insideFillColor);
        int insideColorB = Color.blue(insideFillColor);

        int middleColorR = Color.red(middleFillColor);
        int middleColorG = Color.green(middleFillColor);
        int middleColorB = Color.blue(middleFillColor);

        int outColorR = Color.red(outerFillColor);
        int outColorG = Color.green(outerFillColor);
        int outColorB = Color.blue(outerFillColor);

        animator = ValueAnimator.ofInt(0, animateTime);
        animator.setDuration(animateTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Elapsed milliseconds within the current 1850 ms cycle; each branch below covers
                // a time window, and outside its windows a property keeps its last value.
                int frameIndex = (int) valueAnimator.getAnimatedValue();
                // 设置内部中心圆的半径动效
                if (frameIndex < 600) {//10到17.2的动效
                    // At frameIndex 300 the radius is 10 + 300 × 0.012 = 13.6; at 599 it is about
                    // 17.19, so the hold at 17 follows without a visible jump.
                    float radius = 10 + frameIndex * 0.12f / 10;
                    insideCircle.setRadius(radius);
                } else if (frameIndex >= 600 && frameIndex <= 700) {// 17不变
                    insideCircle.setRadius(17);
                } else if (frameIndex > 700 && frameIndex <= 1300) {//17到12.2的动效
                    // At 1300 the radius is 17 − 600 × 0.008 = 12.2; after 1300 no branch sets it,
                    // so it stays near 12.2 until the next cycle resets it to 10.
                    double radius = 17 - (frameIndex - 700) * 0.08 / 10;
                    insideCircle.setRadius(radius);
                }

                // 设置内部中心圆透明度的动效
                if (frameIndex <= 600) {//0到46透明度动效
                    // At 600 the alpha is (int) 46.2 = 46, which is the value the fade-out below
                    // starts from.
                    int alpha = (int) (frameIndex * 0.077);
                    insideCircle.setFillColor( Color.argb(alpha, insideColorR, insideColorG, insideColorB));
                } else if (frameIndex > 600 && frameIndex <= 1300) {//46到0透明度动效
                    // At 1300 the alpha is (int)(46 − 700 × 0.065) = (int) 0.5 = 0, so the inner
                    // fill is invisible for the rest of the cycle.
                    int alpha =(int) (46 - (frameIndex - 600) * 0.065);
                    insideCircle.setFillColor(Color.argb(alpha, insideColorR, insideColorG, insideColorB));
                }
                // 设置中间圆的半径动效
                if (frameIndex >= 260 && frameIndex < 700) { // 23到约34.4的动效
                    // Before 260 no branch runs, so the radius left by the previous cycle remains;
                    // at 699 the radius is 23 + 439 × 0.026 ≈ 34.41.
                    double radius = 23 + (frameIndex - 260) * 0.26 / 10;
                    middleCircle.setRadius(radius);
                } else if (frameIndex >= 700 && frameIndex < 800) {//35不变
                    middleCircle.setRadius(35);
                } else if (frameIndex >= 800 && frameIndex <= 1400) {//35到约33.9的动效
                    // At 1400 the radius is 35 − 600 × 0.0019 = 33.86.
                    double radius = 35 - (frameIndex - 800) * 0.019 / 10;
                    middleCircle.setRadius(radius);
                }
                // 设置中间圆透明度的动效
                if (frameIndex <= 700) {//0到15透明度动效
                    // At 700 the alpha is (int) 14.7 = 14, and the fade-out starts at (int)(15 − a
                    // small amount) = 14, so the two branches meet; at 1400 the alpha reaches
                    // (int) 0.3 = 0.
                    int alpha = (int) (frameIndex * 0.021);
                    middleCircle.setFillColor(Color.argb(alpha, middleColorR, middleColorG, middleColorB));
                } else if (frameIndex > 700 && frameIndex <= 1400) {//15到0透明度动效
                    int alpha = (int) (15 - (frameIndex - 700) * 0.021);
                    middleCircle.setFillColor(Color.argb(alpha, middleColorR, middleColorG, middleColorB));
                }
                // 设置外圆的半径动效
                if (frameIndex >= 400 && frameIndex <= 1650) {//30到97的动效
                    // At 1650 the radius is 30 + 1250 × 0.0536 = 97.
                    double radius = 30 + (frameIndex-400)  * 0.536/10;
                    outerCircle.setRadius(radius);
                }
                if (frameIndex > 300 && frameIndex <= 400) { //0到7.65
                    // Up to 300 the stroke alpha is not set, so it stays near 0 from the previous
                    // cycle; at 400 it reaches (int) 7.65 = 7.
                    int alpha = (int) ((frameIndex - 300) * 0.0765);
                    outerCircle.setStrokeColor(Color.argb(alpha, outColorR, outColorG, outColorB));
                } else if (frameIndex > 400 && frameIndex <= 800) {//7.65到43.65
                    int alpha = (int) (7.65 + (frameIndex - 400) * 0.09);
                    outerCircle.setStrokeColor(Color.argb(alpha, outColorR, outColorG, outColorB));
                } else if (frameIndex > 800 && frameIndex <= 1650) {//46到 0
                    // At 800 the rising branch gives (int) 43.65 = 43, and this branch starts at
                    // (int)(46 − 0.054) = 45, a small step up; at 1650 the alpha is (int) 0.1 = 0.
                    int alpha = (int) (46 - (frameIndex - 800) * 0.054);
                    outerCircle.setStrokeColor(Color.argb(alpha, outColorR, outColorG, outColorB));
                }

                if (frameIndex > 400 && frameIndex <= 1650) { //设置外圈宽度变化动效
                    // The width grows from 3 at 400 to 3 + 1250 × 0.0008 = 4.0 at 1650, and the
                    // converted value is halved before it is applied.
                    double strokeWidth = 3 + (frameIndex - 400) * 0.0008d;
                    outerCircle.setStrokeWidth(DisplayUtil.computeValue((float) strokeWidth) / 2f);
                }

            }
        });
        // Each repeat restarts at 0; frames from 1650 to 1850 set nothing, so every part stays
        // near zero alpha as a pause between ripples.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    /**
     * All three circles share the given centre; only the outer circle has a stroke, and its fill
     * is transparent so it shows as a ring.
     */
    public void handleRipples(final LatLng latLng, String iconPath, final MsiMapContext context) {

        final CircleOptions insideOptions = new CircleOptions();
        insideOptions.center(latLng);
        insideOptions.fillColor(insideFillColor);
        insideOptions.strokeWidth(0);

        final CircleOptions middleOptions = new CircleOptions();
        middleOptions.center(latLng);
        middleOptions.fillColor(middleFillColor);
        middleOptions.strokeWidth(0);

        final CircleOptions outerOptions = new CircleOptions();
        outerOptions.center(latLng);
        outerOptions.fillColor(0);
        outerOptions.strokeColor(outerFillColor);
        outerOptions.strokeWidth(DisplayUtil.fromDPToPix(4));

        // A null or empty path skips the image load and the marker, and animation starts at once.
        if (TextUtils.isEmpty(iconPath)) {
            addCircle(outerOptions,middleOptions,insideOptions);
            startAnimate();
        } else {
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.anchor(0.5f, 0.5f);
            // The assignment inside the argument makes this new listener the current request
            // before the load begins.
            ImageUtil.with(context.getActivity()).loadImage(context, iconPath, "ripple", pendingTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Returns when removeRippleView cleared pendingTarget or a later handleRipples
                    // call replaced it, so a stale load adds nothing.
                    if (pendingTarget != this) {
                        return;
                    }
                    // The icon is scaled to 15 dp square; the 0.5 anchor set above centres it on
                    // the ripple's coordinate.
                    bitmap = ImageUtil.scale(bitmap, DisplayUtil.fromDPToPix(15), DisplayUtil.fromDPToPix(15));
                    markerOptions.icon(BitmapDescriptorFactory.createDescriptor(bitmap));
                    marker = mtMap.addMarker(markerOptions);

                    addCircle(outerOptions,middleOptions,insideOptions);

                    startAnimate();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed load still shows the ripple, just without the marker.
                    if (pendingTarget != this) {
                        return;
                    }
                    addCircle(outerOptions,middleOptions,insideOptions);
                    startAnimate();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }

    }

    /**
     * Can be called while the icon is still loading: clearing pendingTarget first makes both
     * callbacks return early, so nothing is added after removal.
     */
    public void removeRippleView() {
        pendingTarget = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if(marker != null){
            marker.remove();
        }
        if (insideCircle != null) {
            insideCircle.remove();
        }

        if (middleCircle != null) {
            middleCircle.remove();
        }

        if (outerCircle != null) {
            outerCircle.remove();
        }
    }

    /**
     * Must be called before handleRipples, which reads these fields into the circle options.
     */
    public void setColors(String out, String middle, String inside) {
        outerFillColor = ColorUtil.parseColor(out, "outerFillColor");
        middleFillColor = ColorUtil.parseColor(middle, "middleFillColor");
        insideFillColor = ColorUtil.parseColor(inside, "insideFillColor");
    }
}
