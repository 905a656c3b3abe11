package com.meituan.android.common.weaver.interfaces.payload;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Helpers of the page-paint SDK: clocks, page keys and visibility tests of views and nodes.
 */
public final class FFPUtil {
    private static final Set<Context> registered = Collections.newSetFromMap(new WeakHashMap<>());
    private static volatile long lastTimestamp;

    private FFPUtil() {
    }

    /** Uptime in milliseconds (the clock of paint times). */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    /** Marks a step of a traversal; the latest mark is kept. */
    public static long timestamp() {
        lastTimestamp = SystemClock.uptimeMillis();
        return lastTimestamp;
    }

    public static long lastTimestamp() {
        return lastTimestamp;
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /** The page key of an activity: its class name and instance. */
    public static String getPageKey(Activity activity) {
        return activity == null ? "" : activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    /** Remembers an activity context whose images are tracked. */
    public static void register(Context context) {
        if (context != null) registered.add(context);
    }

    public static void putQuietly(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f
                && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** Whether a view's children are walked: a group, visible when requireVisible. */
    public static boolean isViewTraversable(View view, boolean requireVisible) {
        return view instanceof ViewGroup && (!requireVisible || isViewVisible(view));
    }

    public static boolean isNodeVisible(BaseVirtualNode node) {
        return node != null && node.getRight() > node.getLeft() && node.getBottom() > node.getTop();
    }

    public static boolean isNodeTraversable(BaseVirtualNode node, boolean requireVisible) {
        return node != null && node.getChildCount() > 0 && (!requireVisible || isNodeVisible(node));
    }

    public static boolean isVisible(TextView view) {
        return isViewVisible(view) && !TextUtils.isEmpty(view.getText());
    }

    public static boolean isVisible(ImageView view) {
        return isViewVisible(view) && view.getDrawable() != null;
    }
}
