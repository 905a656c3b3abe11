/*
 * Keeps one WebPluginHost per Context in a static WeakHashMap, so a mapping does not by itself
 * keep its Context reachable; getModule returns null for an unmapped Context.
 */
package com.sankuai.eh.component.web.plugins.core;

import android.content.Context;

import com.sankuai.eh.component.web.module.WebPluginHost;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class WebPluginRegistry {
    private static WeakHashMap<Context, WebPluginHost> modules;

    static {
        new HashMap<>();
        modules = new WeakHashMap<>();
    }

    public static WebPluginHost getModule(Context context) {
        return modules.get(context);
    }
}
