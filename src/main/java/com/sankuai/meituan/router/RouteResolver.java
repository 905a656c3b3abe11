/*
 * Chooses the route configuration for an activity launch and resolves intents to activities.
 * Online configurations live in one static list that setOnlineConfigs replaces under the class
 * lock. obtainConfig2 fills that list from the Horn cache and registers a Horn callback that
 * refills or clears it, with parseOnlineConfigs turning the JSON into RouteConfig objects.
 * resolveConfig matches against the online list first and then against the provider's
 * configurations.
 */
package com.sankuai.meituan.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;
import com.sankuai.meituan.router.config.RouteConfigUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RouteResolver {
    /**
     * Null or empty means there is no online configuration; it is read under the same class lock
     * that setOnlineConfigs writes under, and readers get the list itself.
     */
    static List<RouteConfig> onlineConfigs;

    public static void setOnlineConfigs(List<RouteConfig> configs) {
        synchronized (RouteResolver.class) {
            onlineConfigs = configs;
        }
    }

    public static String resolveActivityName(Context context, Intent originIntent) {
        ResolveInfo resolveInfo = null;
        try {
            // 1 << 16 is PackageManager.MATCH_DEFAULT_ONLY, so only activities with the default
            // category match; without such a match the query is repeated with no flags. A
            // RuntimeException counts as no match, and null comes back when neither query finds an
            // activity.
            resolveInfo = context.getPackageManager().resolveActivity(originIntent, 1 << 16);
        } catch (RuntimeException e) {
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        try {
            resolveInfo = context.getPackageManager().resolveActivity(originIntent, 0);
        } catch (RuntimeException e2) {
        }
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        }
        return resolveInfo.activityInfo.name;
    }

    static ComponentName resolveComponentName(Context context, Intent originIntent) {
        String packageName = null;
        String className = null;
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = context.getPackageManager().resolveActivity(originIntent, 1 << 16);
        } catch (RuntimeException e) {
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            className = resolveInfo.activityInfo.name;
            packageName = resolveInfo.activityInfo.packageName;
        } else {
            try {
                resolveInfo = context.getPackageManager().resolveActivity(originIntent, 0);
            } catch (RuntimeException e2) {
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                className = resolveInfo.activityInfo.name;
                packageName = resolveInfo.activityInfo.packageName;
            }
        }
        // A ComponentName is built only when both names came from a successful query; otherwise
        // the result is null.
        return (packageName == null || className == null) ? null : new ComponentName(packageName, className);
    }

    public static RouteConfig resolveConfig(Context context, String srcCls, Intent intent, RouteConfigProvider routeConfigProvider) {
        List<RouteConfig> configs;
        synchronized (RouteResolver.class) {
            configs = onlineConfigs;
        }
        DebugLogUtil.d("onlineConfigs is null? " + (configs == null));
        // Online configurations win, and a match is flagged as online on the shared list entry
        // itself. A provider match is returned unchanged, and with no provider and no online match
        // the result is null.
        RouteConfig routeConfig = matchConfig(configs, srcCls, intent);
        if (routeConfig != null) {
            routeConfig.isFromOnline = true;
        }
        return routeConfig == null ? routeConfigProvider == null ? null : matchConfig(routeConfigProvider.getConfigs(), srcCls, intent) : routeConfig;
    }

    /**
     * Returns the first entry in list order that matches. An entry with a source class is compared
     * only by class name when srcCls is non-empty, and an unequal name skips it without trying its
     * URI. Otherwise its source URI is tried, which needs intent data and a non-null transformed
     * URI.
     */
    private static RouteConfig matchConfig(List<RouteConfig> configs, String srcCls, Intent originIntent) {
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                RouteConfig rc = configs.get(i);
                if (!(rc == null || rc.activity == null)) {
                    if (!TextUtils.isEmpty(rc.activity.src) && !TextUtils.isEmpty(srcCls)) {
                        if (rc.activity.src.equals(srcCls)) {
                            return rc;
                        }
                    } else if (!TextUtils.isEmpty(rc.activity.srcUri)) {
                        Uri sourceUri = originIntent.getData();
                        if (sourceUri != null) {
                            String temp = rc.activity.srcUri;
                            // In strict mode, the first path segment of the source URI must occur
                            // in the template text unless the template has a placeholder; a path
                            // starting with order passes against a template containing order.
                            if (RouteConfigUtils.isStrictMatchEnabled()) {
                                List<String> segments = sourceUri.getPathSegments();
                                if (segments != null && !segments.isEmpty()) {
                                    String seg1 = segments.get(0);
                                    if (!(temp.contains(seg1) || temp.contains("{"))) {
                                        continue;
                                    }
                                }
                            }
                            BaseBundle extras = originIntent.getExtras();
                            HashMap<String, String> params = new HashMap<>();
                            if (extras != null) {
                                for (String key : extras.keySet()) {
                                    // Extras are flattened with String.valueOf, so a null extra
                                    // becomes the text null.
                                    params.put(key, String.valueOf(extras.get(key)));
                                }
                            }
                            // Applies only to a literal template with a query. A template value
                            // counts as present when it occurs raw in the source URI, or encoded
                            // ignoring case, or when it equals the same-named extra raw or encoded
                            // ignoring case. For example, a b encodes to a%20b and matches a
                            // source containing A%20B. Empty values are ignored.
                            if (RouteConfigUtils.isStrictMatchEnabled() && !temp.contains("{") && temp.contains("?")) {
                                // every query value of the configured uri must show up in the source uri or its extras
                                boolean match = true;
                                try {
                                    Uri tempUri = Uri.parse(temp);
                                    Set<String> names = tempUri.getQueryParameterNames();
                                    Iterator<String> it = names.iterator();
                                    while (it.hasNext()) {
                                        String key2 = it.next();
                                        String tempValue = tempUri.getQueryParameter(key2);
                                        if (!TextUtils.isEmpty(tempValue) && !sourceUri.toString().contains(tempValue) && !sourceUri.toString().toUpperCase().contains(Uri.encode(tempValue).toUpperCase()) && !tempValue.equalsIgnoreCase(params.get(key2)) && !Uri.encode(tempValue).equalsIgnoreCase(params.get(key2))) {
                                            match = false;
                                            break;
                                        }
                                    }
                                } catch (Throwable th) {
                                }
                                if (!match) {
                                    continue;
                                }
                            }
                            // The configuration applies only if it can turn the source URI and
                            // parameters into a non-null native URI.
                            Uri nativeUri = rc.transformURIIfNeed(sourceUri, params, false);
                            if (nativeUri != null) {
                                return rc;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Supplies the city id and channel sent as parameters when registering for online
     * configuration.
     */
    public interface CityChannelProvider {
        String obtainChannel();

        long obtainCityId();
    }

    /**
     * Any parse failure is reported with the raw JSON and clears the list, so stale configurations
     * are not kept.
     */
    static void parseOnlineConfigs(String onlineConfig) {
        try {
            setOnlineConfigs((List) new Gson().fromJson(onlineConfig, new TypeToken<List<RouteConfig>>() {
            }.getType()));
        } catch (Throwable th) {
            DebugLogUtil.e("ArbiterHook configResult erro", th);
            ArbiterHook.reportError(new RuntimeException("ArbiterHook obtainConfig error, net json string : " + onlineConfig, th));
            setOnlineConfigs(null);
        }
    }

    public static void obtainConfig2(Context context, @NonNull CityChannelProvider cityChannelProvider) {
        DebugLogUtil.d("obtainConfig()");
        // Only off the main thread and only while no configurations are loaded is the cached Horn
        // value read synchronously, holding the class lock so resolveConfig callers wait for it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (RouteResolver.class) {
                if (onlineConfigs == null || onlineConfigs.size() == 0) {
                    long startGetCacheConfigTime = System.currentTimeMillis();
                    String localConfig = Horn.accessCache("aid");
                    if (!TextUtils.isEmpty(localConfig)) {
                        parseOnlineConfigs(localConfig);
                    }
                    long cost = System.currentTimeMillis() - startGetCacheConfigTime;
                    DebugLogUtil.d("readOnlineConfigFormCache end thread:" + Thread.currentThread().getName() + " cost:" + cost);
                }
            }
        }
        long cityId = cityChannelProvider.obtainCityId();
        HashMap<String, Object> city = new HashMap<>();
        city.put("ci", String.valueOf(cityId));
        city.put("channel", cityChannelProvider.obtainChannel());
        // The callback replaces the list on each change; a disabled or empty result clears it, so
        // resolveConfig falls back to the provider.
        Horn.register("aid", new HornCallback() {
            @Override
            public final void onChanged(boolean enable, String result) {
                DebugLogUtil.d("obtainConfig(), configResult enable : " + enable + ", result : " + result);
                if (!enable || TextUtils.isEmpty(result)) {
                    RouteResolver.setOnlineConfigs(null);
                } else {
                    RouteResolver.parseOnlineConfigs(result);
                }
            }
        }, city);
        RouteConfigUtils.init(context);
    }
}
