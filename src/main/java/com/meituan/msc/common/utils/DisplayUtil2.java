/*
 * Gathers screen helpers for unit conversion, screenshots, window transparency, immersive mode,
 * status bar height and page renderer checks. The dp/px converters all read one shared static
 * DisplayMetrics. It starts as the application's metrics and is replaced by updateMetrics, which
 * also fills the real-screen metrics that getRealScreenHeight reads. captureActivityScreen tries
 * PixelCopy and falls back to captureWindowByCache. enterImmersive returns the prior system UI
 * flags that exitImmersive expects back, and getStatusBarHeight keeps its first nonzero result for
 * as long as the class is loaded.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Method;

/**
 * 屏幕相关工具方法
 */
public final class DisplayUtil2 {

    private static final String TAG = "DisplayUtil";

    public interface ScreenshotCallback {
        /**
         * 成功回调，传递bitmap结果
         *
         * @param bitmap 截屏结果
         */
        void onSuccess(Bitmap bitmap);

        /**
         * 失败回调
         */
        void onFailure();
    }

    /**
     * Density source for every conversion; it is set from the application context when the class
     * loads and reflects that context until updateMetrics swaps in an activity's metrics.
     */
    private static DisplayMetrics displayMetrics = MSCEnvHelper.getEnvInfo().getApplicationContext().getResources().getDisplayMetrics();
    /**
     * Full physical display size including system bars, filled only by updateMetrics.
     */
    private static DisplayMetrics realDisplayMetrics;
    /**
     * Cached status bar height in px; 0 means not yet resolved.
     */
    private static int statusBarHeight;

    static {
        new ConcurrentHashMap<>(4);
        // Allocated empty so getRealScreenHeight returns 0 instead of failing before the first
        // updateMetrics call.
        realDisplayMetrics = new DisplayMetrics();
    }

    /**
     * 将px值转换为dp值，向上取整
     *
     * @param pxValue px值，displayMetrics为空时原样返回
     * @return dp值
     */
    public static int pxToDpCeil(int pxValue) {
        if (displayMetrics == null) {
            return pxValue;
        }
        // Any fraction rounds up: at density 2.75, 100px gives 36.36, which becomes 37dp.
        return (int) Math.ceil(((float) pxValue / displayMetrics.density));
    }

    public static int pxToDpRound(int pxValue) {
        if (displayMetrics == null) {
            return pxValue;
        }
        // The int is divided by the float density, so the fraction survives until rounding: at
        // density 2.75, 100px gives 36.36, which rounds to 36dp.
        return (int) Math.round((double) (pxValue / displayMetrics.density));
    }

    /**
     * 获取activity当前的截图，8.0及以上使用PixelCopy，否则使用绘制缓存
     *
     * @param activity 用于截图的activity
     * @param callback 截图完成的回调
     */
    public static void captureActivityScreen(final Activity activity, final ScreenshotCallback callback) {
        // A closing activity gets no capture, and the callback is never invoked.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // PixelCopy needs API 26; older systems go straight to the drawing-cache path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final View rootView = activity.getWindow().getDecorView().getRootView();
            final int width = rootView.getWidth(), height = rootView.getHeight();
            // A decor view that is not yet laid out has zero size; the method logs and returns
            // without calling the callback.
            if (width <= 0 || height <= 0) {
                MSCLogger.warn(TAG, "captureActivityScreen width or height <= 0");
                return;
            }

            // ARGB_4444 uses half the memory of ARGB_8888 at the cost of colour depth; the bitmap
            // covers the full root view.
            final Bitmap bitmap = GraphicsUtils.createBitmapSafely(width, height, Bitmap.Config.ARGB_4444);

            final PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback.onSuccess(bitmap);
                    } else {
                        callback.onFailure();
                    }
                }
            };
            try {
                // The listener runs on the main looper, so both callbacks arrive on the main
                // thread; if the request itself throws, the drawing-cache capture is used instead.
                PixelCopy.request(activity.getWindow(), bitmap, listener, new Handler(Looper.getMainLooper()));
            } catch (Throwable e) {
                MSCLogger.error(TAG, e, "captureActivityScreen");
                captureWindowByCache(activity, callback);
            }
        } else {
            captureWindowByCache(activity, callback);
        }
    }

    private static void captureWindowByCache(Activity activity, ScreenshotCallback callback) {
        // The configured scale divides the output size; values below 1 are raised to 1, so the
        // copy is never larger than the view.
        float scale = MSCConfig.getScreenshotScale();
        Bitmap bitmap = null;
        Window window = activity.getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                try {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap b1 = view.getDrawingCache();
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();
                    if (scale < 1) {
                        scale = 1;
                    }
                    // A 1080x2340 decor view at scale 2 gives a 540x1170 bitmap.
                    int realWidth = (int) (width / scale);
                    int realHeight = (int) (height / scale);
                    bitmap = GraphicsUtils.createScaledBitmapSafely(b1, realWidth, realHeight, true);
                    view.setDrawingCacheEnabled(false);
                    view.destroyDrawingCache();
                } catch (Throwable e) {
                    MSCLogger.error(TAG, e, "screenshot");
                }
            }
        }
        // Success is reported even when the bitmap stayed null because the window or view was
        // missing or drawing failed, so the callback may receive null.
        callback.onSuccess(bitmap);
    }


    public static void fixTranslucentActivity(Activity activity) {
        // A task-root activity is left alone. For any other activity, the non-public Activity
        // method convertFromTranslucent is invoked by reflection, and any failure is only logged.
        if (activity.isTaskRoot()) {
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable e) {
            MSCLogger.error(TAG, e, "convertFromTranslucent");
        }
    }

    /**
     * 将dp值转换为px值，默认返回float值
     *
     * @param d 数值
     * @return float值
     */
    public static float dpToPx(float d) {
        // Scales by the current shared density, e.g. 10dp at density 3 gives 30.0px.
        return d * displayMetrics.density;
    }

    /**
     * Reads the position object and returns {left, top, width, height} in px. Without a position
     * key all four are 0. A parse failure, such as position not being an object or a field holding
     * JSON null, returns null.
     */
    public static float[] getPositionRect(JsonObject jsonObj) {
        try {
            JsonObject views = null;

            if (jsonObj.has("position")) {
                views = jsonObj.get("position").getAsJsonObject();
            }

            float ws = 0;
            float we = 0;
            float wd = 0;
            float wf = 0;

            if (views != null) {
                wd = DisplayUtil2.dpToPx((float) getJsonDouble(views, "left"));
                wf = DisplayUtil2.dpToPx((float) getJsonDouble(views, "top"));
                ws = (float) getJsonDouble(views, "width");
                // Only positive sizes are converted, so 0 or a negative value keeps its original
                // units: width -1 stays -1, while width 100 at density 3 becomes 300.
                if (ws > 0) {
                    ws = DisplayUtil2.dpToPx(ws);
                }
                we = (float) getJsonDouble(views, "height");
                if (we > 0) {
                    we = DisplayUtil2.dpToPx(we);
                }

            }
            return new float[]{
                    wd, wf, ws, we
            };
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns the decor view's previous system UI flags for exitImmersive, or -1 when the context
     * is not an activity or has no window.
     */
    public static int enterImmersive(Context context) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        final Window window = ((Activity) context).getWindow();
        if (window == null) {
            return -1;
        }
        //先添加全屏flag，再设置systemUi
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int originWindowParams = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return originWindowParams;
    }

    public static void exitImmersive(Context context, int restoreParams) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }
        // Undoes enterImmersive in reverse order: the saved flags are restored first, then the
        // window fullscreen flag is cleared.
        window.getDecorView().setSystemUiVisibility(restoreParams);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 将dp值转换为px值，默认返回int值
     *
     * @param dp dp单位值
     * @return int值
     */
    public static int dpToPxRound(float dp) {
        // Rounds to nearest: 1.5dp at density 2.75 is 4.125, which gives 4; dpToPxRounded reaches
        // the same value by way of dpToPx.
        return Math.round(dp * displayMetrics.density);
    }

    public static int getScreenHeight(Activity activity) {
        // Queried fresh from the activity's display on each call instead of from the cached
        // metrics; getMetrics reports the app-usable area, unlike getRealScreenHeight.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 将dp值转换为px值，默认返回int值
     *
     * @param dp dp单位值
     * @return int值
     */
    public static int dpToPxRounded(float dp) {
        return Math.round(dpToPx(dp));
    }

    public static double getJsonDouble(JsonObject jsonObject, String k) {
        // A missing key gives 0; a present key whose value is not numeric, including JSON null,
        // makes getAsDouble throw.
        if (jsonObject.has(k)) {
            return jsonObject.get(k).getAsDouble();
        } else {
            return 0;
        }
    }

    public static int dpToPxInt(int dp) {
        // Same rounding as dpToPxRound for int input: 25dp at density 2.75 is 68.75, which gives
        // 69.
        return Math.round(dp * displayMetrics.density);
    }

    public static int dpToPxTruncate(double dp) {
        // Truncates toward zero: 0.3dp at density 2.75 is 0.825, which gives 0, where dpToPxRound
        // would give 1.
        return (int) (dp * displayMetrics.density);
    }

    /**
     * 将dp值转换为px值，默认返回int值
     *
     * @param dp dp单位值
     * @return int值
     */
    public static int dpToPxFloor(float dp) {
        // The cast truncates toward zero, so negative input rounds up: -0.5dp at density 3 is
        // -1.5, which gives -1.
        return (int) dpToPx(dp);
    }

    /**
     * 将px值转换为dp值
     *
     * @param pxValue px值
     * @return dp值
     */
    public static float pxToDp(float pxValue) {
        // Keeps the fraction: 100px at density 3 is 33.33dp.
        return (pxValue / displayMetrics.density);
    }

    /**
     * 获取activity的透明状态
     *
     * @param activity 要判断的activity
     * @return true 表示透明或半透明
     */
    public static boolean isWindowTransparent(final Activity activity) {
        if (activity == null){
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        // Checks run in order: an opaque pixel format settles the answer first, then window alpha,
        // then the decor background.
        if (window.getAttributes().format == PixelFormat.OPAQUE) {
            // 不透明
            return false;
        }
        if (window.getAttributes().alpha < 1) {
            // 透明度alpha小于1， 部分透明
            return true;
        }
        Drawable backgroundDrawable = activity.getWindow().getDecorView().getBackground();
        if (backgroundDrawable == null) {
            // backgroundDrawable == null && format == TRANSLUCENT
            return true;
        }
        // Each background kind is judged by its own alpha source, e.g. a ColorDrawable of
        // 0x80000000 has alpha 128 and counts as transparent; any other drawable falls back to
        // getOpacity.
        if (backgroundDrawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) backgroundDrawable;
            return Color.alpha(colorDrawable.getColor()) < 255;
        } else if (backgroundDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundDrawable;
            return bitmapDrawable.getBitmap().hasAlpha();
        } else if (backgroundDrawable instanceof GradientDrawable) {
            return backgroundDrawable.getAlpha() < 255;
        } else {
            return backgroundDrawable.getOpacity() != PixelFormat.OPAQUE;
            // opaque/transparent/translucent
        }
    }

    public static int getStatusBarHeight() {
        // Any positive cached value returns at once, so the first result sticks even if the
        // density later changes.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Resources resources = Resources.getSystem();
        // The platform dimension is looked up by name; a missing id leaves the value at 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelOffset(resourceId);
        }
        if (statusBarHeight == 0) {
            // Falls back to 25dp, e.g. 75px at density 3, using whatever density is current at
            // that moment.
            statusBarHeight = dpToPxInt(25);
        }
        return statusBarHeight;
    }

    /**
     * 获取content的上边距高度
     *
     * @return px
     */
    public static int getContentTopOffset() {
        // custom navigation bar
        return getStatusBarHeight() + CustomNavigationBar.getFixedHeight();
    }

    /**
     * 将Window设置为不透明，背景为黑色
     *
     * @param context 上下文
     */
    public static void setTranslucentWindow(Context context, Window window) {
        // Returns early for a null context or window; the context is not used otherwise.
        if (context == null || window == null) {
            return;
        }
        try {
            window.setFormat(PixelFormat.OPAQUE);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        } catch (Throwable e) {
            MSCLogger.error(TAG, e, "setWindowFromTranslucent");
        }
    }

    public static void updateMetrics(Activity activity) {
        // Call this with the visible activity before reading getRealScreenHeight; after it runs,
        // every converter uses this activity's density.
        displayMetrics = activity.getResources().getDisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return displayMetrics;
    }

    public static int getRealScreenHeight() {
        // Returns 0 until updateMetrics has run.
        return realDisplayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        // Width from the cached metrics, which are the application's until updateMetrics replaces
        // them.
        return displayMetrics.widthPixels;
    }

    public static boolean isWebViewPage(MSCEngine engine, String pageId) {
        // Decides from the engine's per-page renderer config instead of a live page object.
        return engine.getAppConfig().getRendererTypeForPage(pageId) == RendererType.WEBVIEW;
    }

    /**
     * Each of these page checks answers false for a null page; hasRenderer is true for any
     * non-null renderer type.
     */
    public static boolean isWebRenderer(MSCPage page) {
        if (page != null) {
            return page.getRendererType() == RendererType.WEBVIEW;
        }
        return false;
    }

    public static boolean isNativeRenderer(MSCPage page) {
        if (page != null) {
            return page.getRendererType() == RendererType.NATIVE;
        }
        return false;
    }

    public static boolean hasRenderer(MSCPage page) {
        if (page != null) {
            return page.getRendererType() != null;
        }
        return false;
    }

}
