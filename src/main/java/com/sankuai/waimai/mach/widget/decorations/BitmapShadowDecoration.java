/*
 * Builds a rounded-rectangle drop shadow once, in the constructor, as an offscreen ARGB_4444
 * bitmap, and later copies that bitmap onto the view's canvas in draw. The bitmap is widened by
 * blurRadius on every side so the blur fits, and draw shifts it back by blurRadius and then by the
 * shadow offset. When biz is "waimai" and MachProConfig is enabled, instances share bitmaps
 * through a static LRU cache. The cache key is built from the size, the shadow values and the
 * corner radii.
 */
package com.sankuai.waimai.mach.widget.decorations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.LruCache;

import com.sankuai.waimai.machpro.MachProConfig;

/**
 *
 * <h3>Bitmap 背景阴影的处理</h3>
 *
 *
 */

public final class BitmapShadowDecoration implements Decoration {
    /**
     * Shared by every instance; the 50 MiB budget is counted in bytes, because sizeOf reports each
     * bitmap's byte count.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50 * 1024 * 1024) {
        @Override
        protected final int sizeOf(String str, Bitmap bitmap) {
            return bitmap.getByteCount();
        }

        // Runs when an entry is evicted, replaced or removed, and recycles the old bitmap; a
        // decoration still holding it then draws nothing, because draw checks isRecycled.
        @Override
        protected final void entryRemoved(boolean z, String str, Bitmap bitmap, Bitmap bitmap2) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    };
    private Bitmap bitmap;
    private String cacheKey;
    private ShadowParams shadow;

    public BitmapShadowDecoration(ShadowParams params, int w, int h, float[] ra) {
        this(params, w, h, ra, "");
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.bitmap == null || this.bitmap.isRecycled() || this.shadow == null) {
            return;
        }

        canvas.drawBitmap(this.bitmap, -this.shadow.blurRadius + this.shadow.offsetX, -this.shadow.blurRadius + this.shadow.offsetY, null);
    }

    public BitmapShadowDecoration(ShadowParams params, int w, int h, float[] ra, String biz) {
        this.shadow = params;
        // The 4-argument constructor passes an empty biz, so it never uses the cache.
        boolean useCache = ("waimai".equals(biz) && MachProConfig.getInstance().enabled);
        if (useCache) {
            // Example key for a 100x40 view with blur 8, offset (0,4), colour -16777216 and eight
            // radii of 8: "100_40_8_0_4_-16777216_8.0_8.0_…".
            StringBuilder sb = new StringBuilder();
            sb.append(w);
            sb.append('_');
            sb.append(h);
            sb.append('_');
            sb.append(params.blurRadius);
            sb.append('_');
            sb.append(params.offsetX);
            sb.append('_');
            sb.append(params.offsetY);
            sb.append('_');
            sb.append(params.color);
            for (float r : ra) {
                sb.append('_');
                sb.append(r);
            }
            this.cacheKey = sb.toString();
            if ((this.bitmap = cache.get(this.cacheKey)) != null) {
                return;
            }
        }

        // The blur needs room on both sides; for example, w=100 and blurRadius=8 give a bitmap 116
        // pixels wide.
        int bmpW = w + 2 * params.blurRadius;
        int bmpH = h + 2 * params.blurRadius;
        Bitmap bitmap = null;
        // Any Throwable, such as running out of memory or a zero or negative size, leaves bitmap
        // null, so draw is a no-op.
        try {
            bitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_4444);
        } catch (Throwable e) {
            // bitmap stays null when it cannot be allocated
        }
        if (bitmap != null) {
            Canvas offscreenCanvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(params.color);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(params.blurRadius, params.offsetX, params.offsetY, params.color);

            Path path = new Path();
            RectF rectF = new RectF(params.blurRadius, params.blurRadius, params.blurRadius + w, params.blurRadius + h);
            path.addRoundRect(rectF, ra, Path.Direction.CW);

            // Shifting by -offset makes the shadow layer land exactly on rectF. Clipping out the
            // path removes the filled shape itself, so only the blurred halo is kept.
            offscreenCanvas.translate(-params.offsetX, -params.offsetY);
            offscreenCanvas.clipPath(path, Region.Op.DIFFERENCE);
            offscreenCanvas.drawPath(path, paint);
        }
        this.bitmap = bitmap;

        // Only a successfully built bitmap is cached, so a failed allocation is tried again by the
        // next instance with the same key.
        if (useCache && this.bitmap != null) {
            cache.put(this.cacheKey, this.bitmap);
        }
    }
}
