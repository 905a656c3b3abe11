package com.sankuai.waimai.mach;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sankuai.waimai.mach.component.interf.LayoutListener;
import com.sankuai.waimai.mach.jsv8.JsEngine;
import com.sankuai.waimai.mach.lifecycle.LifecycleDispatcher;
import com.sankuai.waimai.mach.lifecycle.LifecycleListener2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One rendered template: its activity, business name and the JS engine behind it. The JS engine
 * is the engine stand-in: no script runs, calls are handed to the engine set on this object.
 */
public class Mach {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final String biz;
    private JsEngine jsEngine;
    private final Map<String, Object> jsData = new HashMap<>();
    private final Set<LayoutListener> layoutListeners = new LinkedHashSet<>();

    public Mach(Activity activity, String biz) {
        this.activity = activity;
        this.biz = biz;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBiz() {
        return biz;
    }

    public void setJsEngine(JsEngine jsEngine) {
        this.jsEngine = jsEngine;
    }

    public void asyncCallJSMethod(String method, List<Object> args) {
        asyncCallJSMethod(method, args, null);
    }

    /** Hands the call to the JS engine as an event carrying its arguments and the bound data. */
    public void asyncCallJSMethod(String method, List<Object> args, JsEngine.JsCallback2 callback) {
        if (jsEngine == null) {
            return;
        }
        Map<String, Object> event = new HashMap<>(jsData);
        event.put("args", args);
        jsEngine.dispatchEvent(method, event);
    }

    public void bindDataToJS(String key, Map<String, Object> data) {
        jsData.put(key, data);
    }

    public void removeViewTreeObserver(LayoutListener listener) {
        layoutListeners.remove(listener);
    }

    public void unregisterLifecycleObserver(LifecycleListener2 listener) {
        LifecycleDispatcher.getInstance().unregister(activity, listener);
    }
}
