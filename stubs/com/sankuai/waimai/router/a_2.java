package com.sankuai.waimai.router;

import android.content.Context;

import com.meituan.roodesign.resfetcher.plugin.ResourcePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Stand-in for the in-house service router under its shrunk name, as the design-image loader
 * calls it: e(context) sets the router up once, a() lists the registered design resource plugins
 * (registered as Java services, META-INF/services), c() is the A/B test service registered the
 * same way, or null when none is.
 */
public final class a_2 {
    private static Context context;

    private a_2() {
    }

    public static void e(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static List<ResourcePlugin> a() {
        List<ResourcePlugin> plugins = new ArrayList<>();
        for (ResourcePlugin plugin : ServiceLoader.load(ResourcePlugin.class,
                context != null ? context.getClassLoader() : a_2.class.getClassLoader())) {
            plugins.add(plugin);
        }
        return plugins;
    }

    public static Object c() {
        for (com.sankuai.waimai.foundation.core.service.abtest.AbService service : ServiceLoader.load(
                com.sankuai.waimai.foundation.core.service.abtest.AbService.class,
                context != null ? context.getClassLoader() : a_2.class.getClassLoader())) {
            return service;
        }
        return null;
    }
}
