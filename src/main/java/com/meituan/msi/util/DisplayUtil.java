/*
 * Converts between design values and device pixels using the density read once from the global
 * context when the class loads, parses color arrays, and computes the window's safe content
 * rectangle around status bars and cutouts. Three pieces of static state are shared: the status
 * bar height, cached after the first positive lookup; the real display metrics, filled only by
 * setDisplayMetrics; and per-rotation safe rectangles kept by getWindowSafeRect.
 * getWindowSafeRectV2 instead picks an inset strategy by SDK level on each call and turns the
 * insets into coordinates through transformRect.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonArray;
import com.meituan.msi.ApiPortalGlobalEnv;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Utility methods for getting information about a display.
 */
public class DisplayUtil {
    /**
     * Captured when the class loads, so the global context must be set before any member here is
     * first used; every density conversion reads this instance.
     */
    private final static DisplayMetrics sDisplayMetrics = ApiPortalGlobalEnv.getContext().getResources().getDisplayMetrics();
    // 设备的真实分辨率，带导航栏
    private static DisplayMetrics sDisplayMetricsReal = new DisplayMetrics();
    // 缓存的状态栏高度
    private static int sStatusBarHeight;
    /**
     * Keyed by the Surface rotation constant; an entry is written once per rotation and returned
     * by later getWindowSafeRect calls regardless of the width and height they pass.
     */
    private static final ConcurrentHashMap<Integer/*Surface.ROTATION_**/, Rect> sWindowRectCache =
            new ConcurrentHashMap<Integer, Rect>(4);

    public static int getColorWithArray(JsonArray colorJsonArray) {
        // A null array or one with fewer than three entries gives 0, fully transparent.
        if (colorJsonArray == null || colorJsonArray.size() < 3) {
            return 0;
        }
        if (colorJsonArray.size() == 3) {
            // Each channel is masked to 0..255, so 256 becomes 0 and -1 becomes 255; three entries
            // give alpha 255 through Color.rgb, a fourth entry is the alpha, and any entries
            // beyond it are ignored.
            return Color.rgb(colorJsonArray.get(0).getAsInt() & 0xFF,
                    colorJsonArray.get(1).getAsInt() & 0xFF,
                    colorJsonArray.get(2).getAsInt() & 0xFF);
        } else {
            return Color.argb(colorJsonArray.get(3).getAsInt() & 0xff, (colorJsonArray.get(0).getAsInt() & 0xFF),
                    colorJsonArray.get(1).getAsInt() & 0xFF,
                    colorJsonArray.get(2).getAsInt() & 0xFF);
        }

    }
    public static DisplayMetrics getDefaultDisplayMetrics(@NonNull Activity activity) {
        DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(m);
        return m;
    }

    public static DisplayMetrics getRealDisplayMetrics(Activity activity) {
        DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(m);
        return m;
    }

    /**
     * Android 11.0以上获取安全区域的方法
     * 包括刘海屏，水滴屏，药丸屏 systemBars：
     * 一般都是statusBar or titleBar + bottomBar(if have) + leftBar(if have) + rightBar(if have)。
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private static void getSafeAreaForAndroid11AndAbove(Activity activity, Rect result) {
        WindowInsets windowInsets = getWindowInsets(activity);
        if (windowInsets != null) {
            //获取导航栏和状态栏的安全区域，使用 android 11 的方式
            Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars());
            // The rectangle holds inset widths per side, not coordinates; transformRect turns them
            // into a content rectangle.
            result.set(insets.left, insets.top, insets.right, insets.bottom);
        } else {
            // Insets are unavailable while the decor view is not attached, so fall back to a top
            // inset of status bar height.
            setDefaultSafeArea(result);
        }
    }

    /**
     * Android 9.0 以下获取安全区域的方法
     * 按屏幕旋转方向把状态栏高度放到对应的一边。
     */
    private static void getSafeAreaForAndroid8AndBelow(Activity activity, Rect result) {
        int statusBarHeight = getStatusBarHeight();
        int screenOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                result.set(0, statusBarHeight, 0, 0);
                break;
            case Surface.ROTATION_90:
                result.set(statusBarHeight, 0, 0, 0);
                break;
            case Surface.ROTATION_180:
                result.set(0, 0, 0, statusBarHeight);
                break;
            case Surface.ROTATION_270:
                result.set(0, 0, statusBarHeight, 0);
                break;
            // An unknown rotation value gives zero insets on every side.
            default:
                result.set(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Android 9.0-10.0 获取安全区域的方法
     *
     * 安全区域是指系统窗口（状态栏、导航栏）和刘海区域组成的一个非异形区域，这个区域是为了避免我们看到的内容跟这些区域碰撞，这样内容展示大打折扣。
     * 这里通过 DisplayCutout 的 safe inset 获取。
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private static void getSafeAreaForAndroid9And10(Activity activity, Rect result) {
        WindowInsets windowInsets = getWindowInsets(activity);
        // Missing insets or a null cutout fall back to a status-bar-height top inset.
        if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
            DisplayCutout cutOut = windowInsets.getDisplayCutout();
            int savefeAreaTop = cutOut.getSafeInsetTop();
            int savefeAreaBottom = cutOut.getSafeInsetBottom();
            int savefeAreaLeft = cutOut.getSafeInsetLeft();
            int savefeAreaRight = cutOut.getSafeInsetRight();
            result.set(savefeAreaLeft, savefeAreaTop, savefeAreaRight, savefeAreaBottom);
        } else {
            setDefaultSafeArea(result);
        }
    }

    public static int getScreenWidth(Context ctx) {
        // Ignores ctx and returns the width captured at class load; the no-argument getScreenWidth
        // rereads the current metrics instead.
        return sDisplayMetrics.widthPixels;
    }

    /**
     * 获取屏幕宽高
     * @return 数组，下标0存储宽度，下标1存储高度
     */
    public static int[] getScreenWidthHeight() {
        Display d = ((WindowManager) ApiPortalGlobalEnv.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point point = new Point();
        // Display.getSize reports the size available to the app, which can exclude system
        // decoration; the full size is kept in sDisplayMetricsReal.
        d.getSize(point);

        return new int[]{point.x, point.y};
    }
    public static int getStatusBarHeight() {
        // Only a positive cached value short-circuits, so the lookup repeats until it yields a
        // height; with the 25dp fallback the cache becomes positive after the first call whenever
        // density is above zero.
        if (sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }
        Resources res = Resources.getSystem();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            sStatusBarHeight = res.getDimensionPixelOffset(resourceId);
        }
        // 如果没有获取到statusbar的高度则按照25dp设置
        if (sStatusBarHeight == 0) {
            // Example: at density 3.0 the fallback is round(25 × 3.0) = 75 px.
            sStatusBarHeight = DisplayUtil.fromDPToPix(25);
        }
        return sStatusBarHeight;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static WindowInsets getWindowInsets(Activity activity) {
        // Null while the decor view is not attached to a window; callers then use
        // setDefaultSafeArea.
        return activity.getWindow().getDecorView().getRootWindowInsets();
    }

    /**
     * 获取计算后的纯内容区域(可显示区域， 状态颜色背景区域)，按屏幕旋转方向缓存。
     * 这里分计算是因为不同版本窗口逻辑变更，导致计算方式不同。
     *
     * @param activity
     * @param windowWidth  窗口宽度
     * @param windowHeight 窗口高度
     * @return 安全区域矩形；窗口为空时返回 null
     */
    public static Rect getWindowSafeRect(Activity activity, int windowWidth, int windowHeight) {
        //当前设备x度旋转角，Surface.ROTATION_**
        Integer rotation = (Integer) activity.getWindowManager().getDefaultDisplay().getRotation();
        Rect safeRect = null;
        if (!sWindowRectCache.containsKey(rotation.intValue())) {
            // A missing window skips both computing and caching, so the method returns null and a
            // later call tries again.
            if (null != activity.getWindow()) {
                boolean isCutOutScreen = ConcaveScreenUtils.hasCutOut(activity, true);
                if (isCutOutScreen) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        final WindowInsets mWindowInsets = ConcaveScreenUtils.getWindowInsets().get(rotation);
                        // Uses the insets ConcaveScreenUtils holds for this rotation; when they
                        // are absent or report no cutout, safeRect stays null and the status-bar
                        // switch below decides.
                        if (mWindowInsets != null && mWindowInsets.getDisplayCutout() != null) {
                            final DisplayCutout displayCutout = mWindowInsets.getDisplayCutout();
                            // Converts insets to coordinates: in a 1080×2340 window with safe
                            // insets top 100 and bottom 50, the rectangle is (0, 100, 1080, 2290).
                            safeRect = new Rect(displayCutout.getSafeInsetLeft(),
                                    displayCutout.getSafeInsetTop(),
                                    windowWidth - displayCutout.getSafeInsetRight(),
                                    windowHeight - displayCutout.getSafeInsetBottom());
                        }
                    }
                    if (null == safeRect) {
                        int statusBarHeight = getStatusBarHeight();
                        switch (rotation) {
                            case Surface.ROTATION_0:
                                //竖屏，状态栏在顶部
                                safeRect = new Rect(0, statusBarHeight, windowWidth, windowHeight);
                                break;
                            case Surface.ROTATION_90:
                                //横屏，状态栏在左侧
                                safeRect = new Rect(statusBarHeight, 0, windowWidth, windowHeight);
                                break;
                            case Surface.ROTATION_180:
                                //竖屏翻转，状态栏在底部
                                safeRect = new Rect(0, 0, windowWidth, windowHeight - statusBarHeight);
                                break;
                            case Surface.ROTATION_270:
                                //横屏翻转，状态栏在右侧
                                safeRect = new Rect(0, 0, windowWidth - statusBarHeight, windowHeight);
                                break;
                            default:
                                safeRect = new Rect(0, 0, windowWidth, windowHeight);
                                break;
                        }
                    }
                } else {
                    // Without a cutout the whole window counts as safe, and that full rectangle is
                    // what gets cached for this rotation.
                    safeRect = new Rect(0, 0, windowWidth, windowHeight);
                }
                sWindowRectCache.put(rotation, safeRect);
            }
        } else {
            safeRect = sWindowRectCache.get(rotation);
        }

        return safeRect;
    }

    public static Rect getWindowSafeRectV2(Activity activity, int windowWidth, int windowHeight) {
        Rect result = new Rect();
        if (activity == null) {
            setDefaultSafeArea(result);
            return transformRect(result, windowWidth, windowHeight);
        }
        // A model listed by the configuration check counts as a cutout device even when
        // ConcaveScreenUtils reports none; a null activity skipped this and took the default
        // status bar inset.
        boolean isCutOutScreen = isCutoutDeviceByHorn() || ConcaveScreenUtils.hasCutOut(activity, true);
        if (!isCutOutScreen) {
            // Zero insets make transformRect return the full window rectangle.
            result.set(0, 0, 0, 0);
            return transformRect(result, windowWidth, windowHeight);
        }
        // SDK 30 and above use system bar insets, 28–29 the display cutout's safe insets, and
        // older versions the status bar placed by rotation; each writes per-side insets into
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getSafeAreaForAndroid11AndAbove(activity, result);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getSafeAreaForAndroid9And10(activity, result);
        } else {
            getSafeAreaForAndroid8AndBelow(activity, result);
        }
        return transformRect(result, windowWidth, windowHeight);
    }

    private static boolean isCutoutDeviceByHorn() {
        List<String> hornDeviceList = MsiHornConfig.getHornConfig().cutoutDeviceList;
        // 复制一份，避免每次调用都往配置里的列表追加内容
        List<String> cutoutDeviceList = hornDeviceList == null ? new ArrayList<String>() : new ArrayList<>(hornDeviceList);
        cutoutDeviceList.add("ONEPLUS A6000");
        // List.contains uses equals, so the match against Build.MODEL is exact and case-sensitive.
        return cutoutDeviceList.contains(Build.MODEL);
    }

    public static int roundWithDevice(JSONArray jsonArray, int position) {
        if (jsonArray != null) {
            try {
                // Any JSON error, such as an index out of range or a non-numeric value, yields 0.
                return Math.round(computeValue((float) jsonArray.getDouble(position)));
            } catch (Exception ex) {

            }
        }
        return 0;
    }

    public static int toWebValueCeil(int paramInt) {
        if (sDisplayMetrics == null) {
            return paramInt;
        }
        float f = sDisplayMetrics.density;
        // Divides and rounds up: 100 px at density 2.75 is 36.36, giving 37.
        paramInt = (int) Math.ceil(paramInt / f);
        return paramInt;
    }

    private static Rect transformRect(Rect rect, int windowWidth, int windowHeight) {
        // Turns per-side insets into coordinates; the bottom inset is not applied, so bottom is
        // always the window height. Example: insets (0, 75, 0, 0) in a 1080×2340 window give (0,
        // 75, 1080, 2340).
        return new Rect(rect.left, rect.top, windowWidth - rect.right, windowHeight);
    }

    /**
     * 获得设备宽度
     */
    public static int getScreenWidth() {
        // Rereads the metrics on every call, unlike the overload taking a Context, which returns
        // the value captured at class load.
        return ApiPortalGlobalEnv.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 根据所有设备上固定的官网像素值算出设备上所能表示的值
     * 将得到值进行四舍五入
     *
     * @param webValue 官网上px值
     * @return 实际计算值
     */
    public static int roundWithDevice(float webValue) {
        float realValue = computeValue(webValue);
        return Math.round(realValue);
    }

    /**
     * 将官网上的像素值按屏幕密度转换成设备上的像素值
     *
     * @param webValue 官网上像素值
     * @return realValue 设备上的实际像素值
     */
    public static float computeValue(float webValue) {
        // Multiplies by density: 10 at density 3.0 gives 30.0; toWebValue divides by the same
        // density to go back.
        return webValue * sDisplayMetrics.density;
    }

    /**
     * 转化dp单位到px
     */
    public static int dp2px(float valueInDP) {
        // Adding 0.5 before truncation rounds half up for non-negative values: 5 dp at density
        // 2.75 is 13.75, plus 0.5 is 14.25, truncated to 14.
        return (int) (valueInDP * sDisplayMetrics.density + 0.5f);
    }

    /**
     * from design from DP->PX
     */
    public static int fromDPToPix(final int doublePixels) {
        // Uses Math.round, so for positive input it agrees with dp2px but takes an int.
        return Math.round(doublePixels * sDisplayMetrics.density);
    }

    public static float getDeviceValue(double[] position, int index) {
        try {
            if (position != null) {
                // An index past the array end throws and is swallowed, giving 0.
                return computeValue((float) position[index]);
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    public static float getDeviceValueInArray(JSONArray positionArray, int index) {
        try {
            if (positionArray != null) {
                double rawValue = positionArray.getDouble(index);
                return computeValue((float) rawValue);
            }
        } catch (Exception ignore) {
        }

        return 0.0f;
    }

    public static float getDeviceValueInJsonArray(JsonArray positionArray, int index) {
        try {
            if (positionArray != null) {
                double rawValue = positionArray.get(index).getAsDouble();
                return computeValue((float) rawValue);
            }
        } catch (Exception ignore) {
        }

        return 0.0f;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getNavigationHeightWithStatusBar(Context context) {
        // A 45 dp bar stacked on the status bar: at density 3.0 this is 75 + 135 = 210 px.
        int navigationHeight = 45;
        //statusbar高度单独获取
        return getStatusBarHeight() + fromDPToPix(navigationHeight);
    }

    public static int getScreenHeight(Context ctx) {
        // Ignores ctx and returns the height captured at class load.
        return sDisplayMetrics.heightPixels;
    }

    public static int getScreenHeightReal () {
        // Returns 0 until setDisplayMetrics has filled the real metrics.
        return sDisplayMetricsReal.heightPixels;
    }

    /**
     * 获得像素值
     */
    public static int getValue(int sizeInDP) {
        // Truncates instead of rounding: 5 at density 2.75 gives 13, where dp2px gives 14.
        return (int) (sizeInDP * sDisplayMetrics.density);
    }

    public static int roundWithDeviceInJsonArray(JsonArray jsonArray, int position) {
        if (jsonArray != null) {
            try {
                return Math.round(computeValue((float) jsonArray.get(position).getAsDouble()));
            } catch (Exception e) {

            }
        }
        return 0;
    }

    private static void setDefaultSafeArea(Rect result) {
        // Fallback insets: status bar height on top, zero on the other sides.
        result.set(0, getStatusBarHeight(), 0, 0);
    }

    /** 初始化设备带导航栏的真实分辨率 */
    public static void setDisplayMetrics(Activity activity) {
        // Must run before getScreenHeightReal is useful; it fills the shared real metrics from the
        // activity's default display.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(sDisplayMetricsReal);
    }

    /**
     * 转化 sp 单位到 px。
     */
    public static int sp2px(float valueInSP) {
        // scaledDensity includes the user's font scale, so the result changes with the system font
        // size setting.
        return (int) (valueInSP * sDisplayMetrics.scaledDensity + 0.5f);
    }

    /**
     * 将官网上的像素值按屏幕密度转换成设备上的像素值（截断取整）
     */
    public static int toDeviceValue(float webValue) {
        // Truncates toward zero: 10 at density 2.75 is 27.5, giving 27.
        return (int) computeValue(webValue);
    }

    /**
     * 将设备上像素值转换成官网上像素值
     *
     * @param deviceValue 设备上像素值
     * @return webValue 对应的官网上像素值
     */
    public static float toWebValue(float deviceValue) {
        return deviceValue / sDisplayMetrics.density;
    }
}
