package com.sankuai.waimai.machpro.util;

import android.os.Handler;
import android.os.Looper;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.component.view.MPViewComponent;
import com.sankuai.waimai.machpro.component.view.MachProViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MachPro helpers.
 */
public final class MPUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MPUtils() {
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /** The map as a JS object; null stays null. */
    public static MachMap toMachMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        MachMap machMap = new MachMap();
        machMap.putAll(map);
        return machMap;
    }

    /** Pixels to dp, with the system's density. */
    public static float pxToDp(float px) {
        return px / android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts as
     * 0 and a part that is not a number as -1. Null is below any version.
     */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The number in the text, or 0 when it is not one. */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static float parseFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return value == null ? 0f : parseFloat(value.toString());
    }

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A number as it is, truncated; else the number in its text, or 0. */
    public static int parseInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : parseInt(value.toString());
    }

    /** "50%" gives 50; a plain number gives itself. */
    public static float parsePercent(String text) {
        String t = text.trim();
        return parseFloat(t.endsWith("%") ? t.substring(0, t.length() - 1) : t);
    }

    /** A CSS length in dp ("12", "12px", "12dp") as pixels. */
    public static float parseDimension(String text) {
        String t = text.trim();
        if (t.endsWith("px") || t.endsWith("dp")) {
            t = t.substring(0, t.length() - 2);
        }
        return DimenUtils.dpToPx(parseFloat(t));
    }

    /** A number as a length in dp, as pixels; else as parseDimension reads its text. */
    public static float parseDimension(Object value) {
        if (value instanceof Number) {
            return DimenUtils.dpToPx(((Number) value).floatValue());
        }
        return value == null ? 0f : parseDimension(value.toString());
    }

    /** "#rrggbb", "#aarrggbb" or a colour name; transparent when it is none of these. */
    public static int parseColor(String text) {
        try {
            return android.graphics.Color.parseColor(text.trim());
        } catch (Exception e) {
            return android.graphics.Color.TRANSPARENT;
        }
    }

    /** A float as the JS side reads numbers: a whole value as an Integer, else a Double. */
    public static Object wrapNumber(float value) {
        if (value == (int) value) {
            return (int) value;
        }
        return (double) value;
    }

    /** True for Boolean.TRUE, a non-zero number or the text "true". */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null && "true".equalsIgnoreCase(value.toString());
    }

    /** Clips the canvas to the group's rounded corners. */
    public static void clipCanvas(MachProViewGroup group, Canvas canvas, boolean shadowDrawn) {
        MPViewComponent component = group.getComponent();
        if (component == null) {
            return;
        }
        float[] radii = component.getBorderRadii();
        for (float r : radii) {
            if (r > 0) {
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, group.getWidth(), group.getHeight()), radii, Path.Direction.CW);
                canvas.clipPath(path);
                return;
            }
        }
    }

    public static Map<String, Object> toMap(MachMap map) {
        return new HashMap<>(map);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** All bytes of the stream, or null when it cannot be read; the stream is not closed. */
    public static byte[] readStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** The frames one a line, as "class.method(file:line)". */
    public static String stackTraceToString(StackTraceElement[] trace) {
        StringBuilder builder = new StringBuilder();
        if (trace != null) {
            for (StackTraceElement element : trace) {
                builder.append(element).append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * The throwable's text and frames, one a line, for matching against the cached bundles' URLs;
     * an empty text for null.
     */
    public static String getStackInfo(Throwable throwable, Map<String, ?> bundles) {
        if (throwable == null) {
            return "";
        }
        return throwable + "\n" + stackTraceToString(throwable.getStackTrace());
    }

    /** The value's text; an empty text for null. */
    public static String parseString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean parseBoolean(Object value) {
        return toBoolean(value);
    }

    /** Puts the view's pivot back at its centre, the default transform-origin. */
    public static void resetTransformOrigin(android.view.View view) {
        if (view != null) {
            view.resetPivot();
        }
    }
}
