/*
 * Decides whether an ImageView shows a real loaded image rather than a placeholder, a uniform
 * bitmap or a large non-bitmap drawable. matches lazily derives one-third screen thresholds from
 * the NodeMatchState, then isRealImage runs library-specific checks in order. Those checks consult
 * isBlankBitmap, which samples pixels and caches its verdicts until reset. matchesLayout
 * separately turns the view's clipped bounds into slot bits and size ratios for RemoteConfig.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dianping.imagemanager.DPImageView;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.NodeMatchState;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.utils.ScreenUtils;
import com.meituan.android.common.weaver.interfaces.payload.Constants;
import com.meituan.android.common.weaver.interfaces.payload.FFPUtil;
import com.squareup.picasso.PicassoBitmapDrawable;
import com.squareup.picasso.PicassoDrawable;

import java.util.HashSet;
import java.util.Random;
import java.util.WeakHashMap;

public final class ImageViewMatcher extends ViewMatcher {
    private final NodeMatchState matchState;
    /**
     * Weak-keyed verdict caches: a bitmap in validBitmaps was found uniform and answers true, and
     * one in blankBitmaps has differing pixels and answers false. Entries go once the bitmap is
     * otherwise unreachable.
     */
    private WeakHashMap validBitmaps = new WeakHashMap();
    private WeakHashMap blankBitmaps = new WeakHashMap();
    /**
     * 50 dp in pixels, the minimum other side for the large-drawable rejection.
     */
    private int minViewSize;
    /**
     * One third of the NodeMatchState width and height, set on the first matches call and 0 until
     * then.
     */
    private int screenWidthThird;
    private int screenHeightThird;
    /**
     * getIdentifier yields 0 when no such id exists, which switches off the tag check in
     * isRealImage.
     */
    private int targetViewId;

    public ImageViewMatcher(@NonNull Context context, @NonNull NodeMatchState nodeMatchState) {
        this.matchState = nodeMatchState;
        if (context instanceof Activity) {
            FFPUtil.register(context);
        }
        minViewSize = ScreenUtils.dp2px(context, 50.0F);
        targetViewId = context.getResources().getIdentifier("mtpicasso_view_target", "id", context.getPackageName());
    }

    /**
     * The first decisive check wins: invisibility or either invalid tag rejects, a Lottie view
     * with a Lottie drawable accepts, a DPImageView is judged by its bitmap, and a tag under
     * targetViewId by isComplete. Each library block swallows any Throwable and falls through to
     * the generic checks below.
     */
    private boolean isRealImage(Drawable drawable, ImageView imageView) {
        if (!FFPUtil.isVisible(imageView)) {
            return false;
        }
        if ("ffp_placeholder_view".equals(imageView.getTag(Constants.PLACEHOLDER_TAG_ID))) {
            return false;
        }
        if ("_invalidView".equals(imageView.getTag())) {
            return false;
        }
        try {
            if (imageView instanceof LottieAnimationView && drawable instanceof LottieDrawable) {
                return true;
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        try {
            if (imageView instanceof DPImageView) {
                return ((DPImageView) imageView).getBitmap() != null;
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        try {
            if (targetViewId != 0) {
                Object tag = imageView.getTag(targetViewId);
                if (tag instanceof com.bumptech.glide.request.c_2) {
                    return ((com.bumptech.glide.request.c_2) tag).isComplete();
                }
            }
            Drawable supperDrawable = drawable;
            // A PicassoBitmapDrawable is rejected when its bitmap is blank. If not rejected, a
            // PicassoDrawable is accepted at once.
            if (drawable instanceof PicassoBitmapDrawable) {
                Bitmap bitmap = ((PicassoBitmapDrawable) supperDrawable).getBitmap();
                if (isBlankBitmap(bitmap)) {
                    return false;
                }
            }
            if (supperDrawable instanceof PicassoDrawable) {
                return true;
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (isBlankBitmap(bitmap)) {
                return false;
            }
        }
        // Other drawables are rejected when large: wider than a third of the width and taller than
        // minViewSize, or the reverse. With thresholds 360 and 640 and minViewSize 150, a 400 by
        // 200 view is rejected, while a 300 by 200 view passes.
        if (!(drawable instanceof BitmapDrawable) && ((imageView.getMeasuredWidth() > screenWidthThird && imageView.getMeasuredHeight() > minViewSize) || (imageView.getMeasuredHeight() > screenHeightThird && imageView.getMeasuredWidth() > minViewSize))) {
            return false;
        }
        return true;
    }

    // 判断位图是否为纯色；null 视为空白，异常时视为非空白
    private boolean isBlankBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        try {
            if (validBitmaps.containsKey(bitmap)) {
                return true;
            } else if (blankBitmaps.containsKey(bitmap)) {
                return false;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width * height;
            if (width < 3 || height < 3) {
                return true;
            } else if (size <= 20) {
                int[] px = new int[size];
                bitmap.getPixels(px, 0, width, 0, 0, width, height);
                int current = px[0];
                for (int i = 1; i < size; i++) {
                    if (current != px[i]) {
                        blankBitmaps.put(bitmap, null);
                        return false;
                    }
                }
            } else {
                HashSet<Point> points = new HashSet<>();
                int current = bitmap.getPixel(0, 0);
                points.add(new Point(0, 0));
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        // For a 100 by 50 bitmap the grid uses x of 0, 49 and 99 and y of 0, 24
                        // and 49, giving nine distinct points.
                        int x = j == 1 ? (width - 1) / 2 : 0;
                        x = j == 2 ? width - 1 : x;
                        int y = i == 1 ? (height - 1) / 2 : 0;
                        y = i == 2 ? height - 1 : y;
                        if (current != bitmap.getPixel(x, y)) {
                            blankBitmaps.put(bitmap, null);
                            return false;
                        }
                        points.add(new Point(x, y));
                    }
                }
                Random random = new Random();
                // The loop ends because such a bitmap has more than 20 pixels. Already-seen points
                // are skipped without reading the pixel.
                while (points.size() < 20) {
                    int i = random.nextInt(width);
                    int j = random.nextInt(height);
                    Point point = new Point(i, j);
                    if (points.contains(point)) {
                        continue;
                    }
                    if (current != bitmap.getPixel(i, j)) {
                        blankBitmaps.put(bitmap, null);
                        return false;
                    }
                    points.add(point);
                }
            }
            validBitmaps.put(bitmap, null);
            return true;
        } catch (Throwable e) {
            e.getMessage();
            return false;
        }
    }

    @Override
    public final void reset() {
        validBitmaps.clear();
        blankBitmaps.clear();
    }

    @Override
    public final String getTypeCode() {
        return "I";
    }

    @Nullable
    @Override
    public final String getViewTypeCode(View view) {
        if (view instanceof ImageView) {
            return "I";
        }
        return null;
    }

    @Override
    public final boolean matches(View targetView, @Nullable PagePathHelper pageGroupHelper) {
        if (!(targetView instanceof ImageView)) {
            return false;
        }

        final ImageView imageView = (ImageView) targetView;
        final Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return false;
        }

        // If the state height is under 3, the third stays 0 and is recomputed on each call.
        if (screenHeightThird == 0) {
            screenWidthThird = matchState.getWidth() / 3;
            screenHeightThird = matchState.getHeight() / 3;
        }

        final boolean result = isRealImage(drawable, imageView);

        drawable.getBounds();
        drawable.getIntrinsicWidth();
        drawable.getIntrinsicHeight();
        return result;
    }

    /**
     * Sets bit i of ancestorFlag for each slot accepting the clip-shifted hit rect, and passes
     * view-to-root size ratios to RemoteConfig. A 540 by 480 view in a 1080 by 1920 root gives 0.5
     * and 0.25. Any zero size yields false, since float division by zero does not throw.
     */
    public final boolean matchesLayout(@NonNull NodeMatchState nodeMatchState, PagePathHelper pageGroupHelper, @NonNull View view, @NonNull Rect clipBoundsInView) {
        Rect bounds = NodeMatchState.obtainRect();
        view.getHitRect(bounds);
        bounds.set(
                bounds.left + clipBoundsInView.left,
                bounds.top + clipBoundsInView.top,
                bounds.right + clipBoundsInView.left,
                bounds.bottom + clipBoundsInView.top
        );
        int ancestorFlag = 0;
        for (int i = 0; i < nodeMatchState.slots.length; i++) {
            if (nodeMatchState.slots[i].accepts(bounds)) {
                int ancestorType = 1 << i;
                ancestorFlag |= ancestorType;
            }
        }
        int vWidth = view.getMeasuredWidth();
        int vHeight = view.getMeasuredHeight();
        int rWidth = nodeMatchState.getWidth();
        int rHeight = nodeMatchState.getHeight();
        float rcWidth = 1.0f * vWidth / rWidth;
        float rcHeight = 1.0f * vHeight / rHeight;
        return vWidth > 0 && vHeight > 0 && rWidth > 0 && rHeight > 0 && RemoteConfig.INSTANCE.isImageLayoutMatched(pageGroupHelper, ancestorFlag, rcWidth, rcHeight);
    }
}
