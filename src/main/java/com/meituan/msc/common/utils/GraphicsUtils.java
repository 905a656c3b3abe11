/*
 * Bitmap and typeface helpers for drawing: bitmap creation that returns null instead of throwing,
 * a clip that rounds the top corners, and font lookup through the font provider from
 * ApiPortalGlobalEnv. The font lookup caches the platform default family name in a static field
 * shared by all threads.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.FontService;
import com.meituan.msc.modules.apploader.AppLoaderService;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.ApiPortalGlobalEnv;

import javax.annotation.Nullable;

public final class GraphicsUtils {
    /**
     * Filled lazily by getTypeface2 and then reused; volatile so a value written on one thread is
     * seen by the others.
     */
    private static volatile String defaultFontFamily;

    /**
     * Returns null after logging when creation throws, for example IllegalArgumentException for a
     * zero or negative size. Errors such as OutOfMemoryError are not Exceptions and still
     * propagate.
     */
    @Nullable
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (Exception e) {
            MSCLogger.logException("createBitmapSafely", e);
        }
        return null;
    }

    @Nullable
    public static Bitmap createScaledBitmapSafely(Bitmap bitmap, int width, int height, boolean filter) {
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, filter);
        } catch (Exception e) {
            MSCLogger.logException("createScaledBitmapSafely", e);
        }
        return null;
    }


    public static void clipTopRoundCorners(Canvas canvas, int width, int height) {
        Path path = new Path();
        float radius = DisplayUtil2.dpToPx(20.0F);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top two corners are rounded, by 20dp.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{
                radius, radius, radius, radius, 0, 0, 0, 0
        }, Path.Direction.CW);
        canvas.clipPath(path);
    }

    /**
     * Walks a comma list such as "MyFont, sans-serif", trimming each name, and returns the first
     * typeface the provider resolves. It returns null if no name resolves, or if an argument, the
     * FontService module or the asset manager is missing.
     */
    public static Typeface getTypeface2(String fontfamily, Context context, MSCEngine engine) {
        //非空field尝试处理字体
        if (TextUtils.isEmpty(fontfamily) || engine == null || context == null) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        AppLoaderService appLoaderService = engine.getModule(AppLoaderService.class);
        FontService fontSource = engine.getModule(FontService.class);

        if (fontSource != null && assetManager != null) {
            String[] fontFamilyArr = fontfamily.split(",");
            for (String field : fontFamilyArr) {
                field = field.trim();
                if (TextUtils.isEmpty(field)) {
                    continue;
                }
                // Read once by reflection from Typeface.DEFAULT_FAMILY; if that fails or gives an
                // empty value, "sans-serif" is used.
                if (TextUtils.isEmpty(defaultFontFamily)) {
                    try {
                        defaultFontFamily = (String) ReflectionUtils.getValue(Typeface.class, "DEFAULT_FAMILY");
                    } catch (Exception e) {
                        MSCLogger.logException("getTypeFace Typeface.DEFAULT_FAMILY error:", e);
                    }
                    if (TextUtils.isEmpty(defaultFontFamily)) {
                        defaultFontFamily = "sans-serif";
                    }
                }
                Typeface tf = ApiPortalGlobalEnv.getFontProvider().getTypeface(field, 0);
                // A result equal to Typeface.DEFAULT is accepted only when the name is the default
                // family itself; otherwise the next name is tried. So "Foo, sans-serif" returns on
                // sans-serif when Foo yields DEFAULT.
                if (tf != null && (Typeface.DEFAULT != tf || defaultFontFamily.equals(field))) {
                    return tf;
                }
            }
        }
        return null;
    }


    /**
     * 如果传入的{@code bitmap}为null，则返回一个1*1的ALPHA_8透明Bitmap。否则返回传入的bitmap.
     */
    public static Bitmap orPlaceholder(Bitmap bitmap) {
        if (bitmap == null) {
            //返回一个空的bitmap
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        return bitmap;
    }

    /**
     * Style 0 is Typeface.NORMAL. Unlike getTypeface2, there is no list splitting and no DEFAULT
     * filtering.
     */
    public static Typeface getTypefaceByName(String fontFamily) {
        return ApiPortalGlobalEnv.getFontProvider().getTypeface(fontFamily, 0);
    }

}
