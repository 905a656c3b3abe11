package com.meituan.metrics.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.metrics.TechStackProvider;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Page facts of APM records. A page is named by its activity class (or the "pageName" extra of its
 * intent); the tech stack and nickname come from the page object when it is a
 * {@link TechStackProvider}, else "native" and the page name.
 */
public final class PageUtils {
    private static final int TRACK_SIZE = 10;
    private static final Deque<String> track = new ArrayDeque<>();

    private PageUtils() {
    }

    public static String getActivityName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    public static String getPageName(Activity activity) {
        return getPageName(activity, null);
    }

    /** The page's name, or fallback without an activity. */
    public static String getPageName(Activity activity, String fallback) {
        if (activity == null) return fallback;
        Intent intent = activity.getIntent();
        String extra = intent == null ? null : intent.getStringExtra("pageName");
        return extra != null && !extra.isEmpty() ? extra : activity.getClass().getName();
    }

    /** The page key of a scene: the page name, or fallback. */
    public static String getPageKey(Activity activity, String fallback) {
        String name = getPageName(activity, fallback);
        return name == null ? fallback : name;
    }

    /** An id of this page visit: scene, page and activity instance. */
    public static String getPageId(Activity activity, String scene) {
        return scene + "_" + getPageName(activity) + "_" + (activity == null ? 0 : System.identityHashCode(activity));
    }

    public static String getTechStack(Activity activity, Object pageContext) {
        if (pageContext instanceof TechStackProvider) return ((TechStackProvider) pageContext).getTechStack();
        if (activity instanceof TechStackProvider) return ((TechStackProvider) activity).getTechStack();
        return "native";
    }

    public static String getPageNickname(Activity activity, Object pageContext, String techStack, String scene) {
        return getPageName(activity);
    }

    public static String getPageBundle(Activity activity, Object pageContext, String techStack, String scene) {
        return "native".equals(techStack) ? null : getPageName(activity);
    }

    /** How the page draws: the tech stack's renderer, "native" by default. */
    public static String getRenderType(Activity activity, Object pageContext) {
        return getTechStack(activity, pageContext);
    }

    /** Tags of the activity: its class and task. */
    public static Map<String, Object> getActivityTags(Activity activity) {
        Map<String, Object> tags = new HashMap<>();
        if (activity != null) {
            tags.put("activity", activity.getClass().getName());
            tags.put("taskId", activity.getTaskId());
        }
        return tags;
    }

    /** Tags the page sets on its intent ("metricsTags" bundle). */
    public static Map<String, Object> getCustomTags(Activity activity, Object pageContext, String scene) {
        Map<String, Object> tags = new HashMap<>();
        Intent intent = activity == null ? null : activity.getIntent();
        Bundle extras = intent == null ? null : intent.getBundleExtra("metricsTags");
        if (extras != null) {
            for (String key : extras.keySet()) tags.put(key, extras.get(key));
        }
        return tags;
    }

    public static Map<String, Object> getPageTags(Activity activity, String pageKey, String scene) {
        Map<String, Object> tags = getActivityTags(activity);
        tags.put("pageKey", pageKey);
        tags.put("scene", scene);
        return tags;
    }

    /** Time tags of a moment: hour of day and weekday. */
    public static Map<String, Object> getTimeTags(long time) {
        Map<String, Object> tags = new HashMap<>();
        if (time <= 0) return tags;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        tags.put("hour", c.get(Calendar.HOUR_OF_DAY));
        tags.put("weekday", c.get(Calendar.DAY_OF_WEEK));
        return tags;
    }

    /** Remembers a resumed page for the page track. */
    public static void onResumed(Activity activity) {
        synchronized (track) {
            track.addLast(getPageName(activity));
            while (track.size() > TRACK_SIZE) track.removeFirst();
        }
    }

    /** The last resumed pages, oldest first, joined by '>'. */
    public static String getPageTrack(Activity activity) {
        synchronized (track) {
            return String.join(">", track);
        }
    }

    /** Whether business pages get their own response records: when the page sets "bizPage". */
    public static boolean shouldReportBizPage(Activity activity, String pageKey, String scene) {
        Intent intent = activity == null ? null : activity.getIntent();
        return intent != null && intent.getBooleanExtra("bizPage", false);
    }

    public static boolean isFeedbackBlockEnabled() {
        return true;
    }

    /** The app's heap limit in MB. */
    public static int getMemoryLimit(Context context) {
        if (context == null) return -1;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? -1 : am.getMemoryClass();
    }

    /** 1 when the process was started in the background (no activity yet), else 0. */
    public static int getPullAliveState(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? 1 : 0;
    }

    public static String toJsonString(HashMap map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
