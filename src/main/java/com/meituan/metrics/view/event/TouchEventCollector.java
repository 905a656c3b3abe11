package com.meituan.metrics.view.event;

import android.app.Activity;
import android.view.View;

import com.meituan.metrics.interfaces.ResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The touches of the current page (the last {@link #MAX_TOUCHES}), for the touch information of
 * FPS and response records, and the business tag of the view last touched.
 */
public final class TouchEventCollector {
    static final int MAX_TOUCHES = 10;
    private static final TouchEventCollector INSTANCE = new TouchEventCollector();
    private final Deque<TouchEvent> touches = new ArrayDeque<>();
    private volatile String bizTag;
    private volatile String bizModule;

    private TouchEventCollector() {
    }

    public static TouchEventCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void add(TouchEvent event, View target) {
        touches.addLast(event);
        while (touches.size() > MAX_TOUCHES) touches.removeFirst();
        if (target != null) {
            Object tag = findTag(target, ResourceIds.rf_biz_tag);
            bizTag = tag == null ? null : tag.toString();
            Object module = findTag(target, ResourceIds.rf_biz_module);
            bizModule = module == null ? null : module.toString();
        }
    }

    /** The tag of the view or of its nearest ancestor that has one. */
    private static Object findTag(View view, int key) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            Object tag = ((View) v).getTag(key);
            if (tag != null) return tag;
        }
        return null;
    }

    /** The touches as JSON: [{"x","y","move","down","up"}]. */
    public synchronized JSONArray getTouchInfo() {
        JSONArray array = new JSONArray();
        for (TouchEvent t : touches) {
            JSONObject o = new JSONObject();
            try {
                o.put("x", t.x);
                o.put("y", t.y);
                o.put("move", t.isMove);
                o.put("down", t.downTime);
                o.put("up", t.upTime);
            } catch (Exception ignored) {
            }
            array.put(o);
        }
        return array;
    }

    public String getBizTag() {
        return bizTag;
    }

    public String getBizModule() {
        return bizModule;
    }

    /** The key of bizTags that the touched tag belongs to: the tag itself or its longest prefix. */
    public String matchBizTag(String tag, Set<String> bizTags) {
        if (tag == null || bizTags == null) return tag;
        if (bizTags.contains(tag)) return tag;
        String best = tag;
        int bestLength = -1;
        for (String candidate : bizTags) {
            if (candidate != null && tag.startsWith(candidate) && candidate.length() > bestLength) {
                best = candidate;
                bestLength = candidate.length();
            }
        }
        return best;
    }

    /** Parameters of a business tag on a page: the tag, the page and the scene. */
    public Map<String, String> getBizTagParams(Activity activity, String tag, String scene) {
        Map<String, String> params = new HashMap<>();
        params.put("bizTag", tag);
        params.put("scene", scene);
        if (activity != null) params.put("page", activity.getClass().getName());
        return params;
    }

    public synchronized void reset() {
        touches.clear();
        bizTag = null;
        bizModule = null;
    }
}
