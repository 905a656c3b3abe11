/*
 * Resolves page calls by name to a bridge object and keeps one object per name for each instance.
 * findBridge first checks this instance's cache, then the class maps of the registered providers,
 * and builds a found class through its no-argument constructor; if no provider has the name, it
 * takes a ready object from the host's custom APIs. Whatever it finds is bound to this Bridge, its
 * context and the current activity, then cached. invoke and invokeForBytes both go through
 * findBridge, so the first call for a name is the one that creates its object.
 */
package com.meituan.android.recce.bridge;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个 Recce 实例的桥：按名字找到已登记的桥实现（每个实例一份），把页面的调用交给它。
 * 实现类由插件经 {@link #registerProvider(BridgeMapProvider)} 登记，全局共享；未登记的名字再查宿主给实例的
 * 自定义接口（ReccePackage 与插件的 getCustomApis）。
 */
public class Bridge {
    public static final int ERROR_NOT_FOUND = -1;
    public static final int ERROR_INVOKE = -2;

    /**
     * Static, so every Bridge shares this list. It is copy-on-write, so findBridge can iterate
     * over it while providers are being registered.
     */
    private static final CopyOnWriteArrayList<BridgeMapProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    /**
     * Cache of resolved bridges keyed by name. Nothing here removes entries, so a name keeps
     * resolving to the same object for this instance's lifetime.
     */
    private final Map<String, BaseBridge> instances = new ConcurrentHashMap<>();
    private final RecceContext context;
    /**
     * Read only when a bridge is first created; a bridge that is already cached keeps the activity
     * it was given.
     */
    private volatile Activity activity;

    public Bridge(RecceContext context) {
        this.context = context;
    }

    public static void registerProvider(BridgeMapProvider provider) {
        // Ignores null and any provider already in the list (compared by equals), so registering
        // one twice does not make findBridge scan it twice.
        if (provider != null && !PROVIDERS.contains(provider)) {
            PROVIDERS.add(provider);
        }
    }

    /**
     * Affects only lookups of names not yet cached; bridges that Bridge instances already cached
     * stay in place.
     */
    public static void clearProviders() {
        PROVIDERS.clear();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** 名字对应的桥实现，未登记时为 null（后登记的同名实现优先） */
    public BaseBridge findBridge(String name) {
        if (name == null) {
            return null;
        }
        BaseBridge bridge = instances.get(name);
        if (bridge != null) {
            return bridge;
        }
        Class<? extends BaseBridge> clazz = null;
        // The loop scans every provider and never breaks. If provider A maps "x" to C1 and
        // provider B, registered later, maps "x" to C2, clazz ends as C2.
        for (BridgeMapProvider provider : PROVIDERS) {
            Map<String, Class<? extends BaseBridge>> map = provider.getBridgeMap();
            // A provider that maps the name to null also resets clazz to null, so the lookup then
            // falls through to the custom APIs.
            if (map != null && map.containsKey(name)) {
                clazz = map.get(name);
            }
        }
        if (clazz == null) {
            bridge = findCustomApi(name);
            if (bridge == null) {
                return null;
            }
        } else {
            try {
                // A class without an accessible no-argument constructor fails here. The failure
                // surfaces as an IllegalStateException, not as a null result.
                bridge = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create bridge " + name, e);
            }
        }
        // Binding happens once, before caching. A later setActivity does not reach bridges that
        // are already cached.
        bridge.setBridge(this);
        bridge.setContext(context);
        bridge.setActivity(activity);
        instances.put(name, bridge);
        return bridge;
    }

    /** 宿主经 ReccePackage 与插件交给本实例的自定义接口 */
    private BaseBridge findCustomApi(String name) {
        RecceContext2 config = context != null ? context.getRecceContext2() : null;
        if (config == null) {
            return null;
        }
        ReccePackage reccePackage = config.getReccePackage();
        Map<String, BaseBridge> apis = reccePackage != null ? reccePackage.getCustomApis() : null;
        // The package's APIs are checked before any plugin's, and plugins are checked in list
        // order. The first non-null entry wins.
        if (apis != null && apis.get(name) != null) {
            return apis.get(name);
        }
        for (ReccePlugin plugin : config.getPlugins()) {
            apis = plugin.getCustomApis();
            if (apis != null && apis.get(name) != null) {
                return apis.get(name);
            }
        }
        return null;
    }

    /** 页面调用：找不到桥或调用出错时经回调返回错误 */
    public void invoke(String name, JsonArray params, BridgeCallback callback) {
        BaseBridge bridge = findBridge(name);
        if (bridge == null) {
            if (callback != null) {
                // A missing bridge answers with code -1 and the bridge name as the detail. No
                // exception is thrown.
                callback.onFail(ERROR_NOT_FOUND, "bridge not found: " + name, name);
            }
            return;
        }
        try {
            bridge.invoke(params, callback);
        } catch (Exception e) {
            // A reflective call wraps the bridge's real error in InvocationTargetException.
            // Unwrapping it puts the bridge's own message into the failure text instead of the
            // wrapper's.
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            if (callback != null) {
                callback.onFail(ERROR_INVOKE, "invoke " + name + " failed: " + cause.getMessage(), name);
            }
        }
    }

    /** 同步调用，返回字节结果；找不到桥时为 null */
    public byte[] invokeForBytes(String name, JsonArray params) throws Exception {
        BaseBridge bridge = findBridge(name);
        // Unlike invoke, this lets errors from the bridge propagate to the caller.
        return bridge != null ? bridge.invokeForBytes(params) : null;
    }
}
