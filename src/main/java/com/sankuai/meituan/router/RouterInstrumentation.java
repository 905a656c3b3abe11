/*
 * Rewrites activity launches and activity creation so that configured routes can redirect an
 * intent before the framework acts on it. Every execStartActivity overload tags the intent as an
 * inner jump and with the cold-launch state. Unless the intent asks to skip interception, it then
 * looks up a RouteConfig, rewrites the intent's data, action and package in processIntent2, and
 * redirects to ArbiterLoadingActivity when a route handler is registered for the URI. The
 * newActivity overloads route intents at instantiation time; the one taking a class name swaps in
 * the loading activity when the rewritten intent resolves to another component. Lookup and
 * rewriting run under the instance lock, while route handlers live in a static map shared by all
 * instances.
 */
package com.sankuai.meituan.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;
import com.sankuai.meituan.arbiter.hook.Utils;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;
import com.sankuai.meituan.router.config.RouteConfigUtils;
import com.sankuai.meituan.router.event.RouteLogReporter;
import com.sankuai.meituan.serviceloader.ServiceInstanceLoader;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Each override does its routing work first and then delegates to the same super method, so the
 * framework still performs the actual launch or instantiation with the possibly rewritten intent.
 */
public final class RouterInstrumentation extends MTInstrumentation {

    /**
     * Extra name built from the fully qualified class name that marks an intent as already
     * rewritten. processIntent2 toggles it: the first pass transforms the intent and sets the
     * mark, and a pass over a marked intent only removes it. This keeps the same intent from being
     * transformed twice.
     */
    private static final String intentProcessedKey;
    /**
     * Passed to RouteResolver.resolveConfig on every lookup; the constructor starts it at null.
     */
    private volatile RouteConfigProvider configProvider;
    /**
     * Consulted only in dispatchPageRoute: when both it and the per-route handler are null,
     * dispatch logs and returns without touching the intent.
     */
    private volatile ActivityResultHelper fallbackHandler;
    /**
     * Supplies the package name for the loading activity and the key store context, and is the
     * first argument of every RouteLogReporter record. In newActivity(ClassLoader, ...) it is also
     * the context used for config lookup.
     */
    private volatile Context context;

    /**
     * RouteConfigUtils is initialised here, before any launch can reach getConfig2, which asks it
     * whether cost monitoring is enabled.
     */
    public RouterInstrumentation(Context context) {
        this.context = context;
        this.configProvider = null;
        this.fallbackHandler = null;
        RouteConfigUtils.init(context);
    }

    /**
     * Static, so across all instances only the first cost report whose config was matched by
     * srcUri rather than src carries the firstUriConfig flag.
     */
    private static boolean firstUriPending = true;

    static {
        intentProcessedKey = RouterInstrumentation.class.getName() + "_intent_processed";
    }

    /**
     * Drops the component from originIntent only when it equals newIntent's component; a null
     * component is left unchanged. After rewriting, this stops the old explicit class from pinning
     * resolution when the route changed only the data or action.
     */
    private void clearSameComponent(final Intent originIntent, final Intent newIntent) {
        if(originIntent.getComponent() != null && originIntent.getComponent().equals(newIntent.getComponent())) {
            originIntent.setComponent(null);
        }
    }

    private void dispatchPageRoute(final Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // Cheap after the first call, because loading happens only once per process.
        loadRouteHandlers();
        String key = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        final ActivityResultHelper routeHandler = routeHandlers.get(key);
        if (routeHandler == null && fallbackHandler == null) {
            DebugLogUtil.log("dispatch2PageRouteHandler key=", key, " routeHandler=null", 123, null);
            return;
        }
        if (routeHandler != null) {
            if (fallbackHandler != null) {
                Objects.requireNonNull(fallbackHandler);
            }
        } else if (fallbackHandler != null) {
            Objects.requireNonNull(fallbackHandler);
        }

        if (routeHandler != null && context != null) {
            // The page router takes the launch over in ArbiterLoadingActivity.
            Intent origin = new Intent(intent);
            intent.setComponent(new ComponentName(context.getPackageName(), ArbiterLoadingActivity.class.getName()));
            intent.putExtra(":k:i:r:", key);
            intent.putExtra(":k:i:e:o:i:", origin);
            // Stamps the intent with the key from ArbiterKeyStore so the receiving side can check
            // it with isSameIntentKey.
            RouterIntentUtils.putIntentKey(context, intent);
        }
        DebugLogUtil.log("dispatch2PageRouteHandler key=", key, " routeHandler=", routeHandler, " needLoading=", routeHandler != null);
    }

    /**
     * 打印{@link #processIntent2(android.content.Context, android.content.Intent, com.sankuai.meituan.router.config.RouteConfig)}中处理前和处理后的Intent的Data
     * @param isNew 是不是新的Intent，即原始Intent还是{@link #processIntent2(android.content.Context, android.content.Intent, com.sankuai.meituan.router.config.RouteConfig)}处理完的Intent
     */
    private  void logProcessIntent(boolean isNew, final Intent intent) {
        if(ArbiterHook.isDebug()) {
            String tag = isNew? "new Intent" : "originalIntent";

            if(intent == null) {
                DebugLogUtil.d("processIntent();" + tag + ", " + tag + " == null ");
            } else if (intent.getData() == null) {
                DebugLogUtil.d("processIntent(); " + tag + ", " + tag + ".getData() == null ");
            } else {
                DebugLogUtil.d("processIntent(); " + tag + ", " + tag + ".getData() = " + intent.getData().toString());
            }
        }
    }

    /**
     * Returns false only when the intent carries router_skip_intercept set to true. In that case
     * processIntent2 will not run, so the router_page_from extra it normally writes is stamped
     * here instead.
     */
    private boolean shouldInterceptRoute(final Context context, final Intent intent) {
        if (RouterIntentUtils.isSkipIntercept(intent)) {
            RouterIntentUtils.putRouterPageFrom(intent, context);
            DebugLogUtil.d("skip route intercept");
            return false;
        }
        DebugLogUtil.d("router intercept start");
        return true;
    }

    /**
     * Fills the static routeHandlers map from ServiceLoader metadata on the first call, keyed by
     * the registered route string. The flag is set before loading, so later calls return at once.
     * Keys whose loader or loaded instance is null are skipped, so a route can appear in metadata
     * and still have no handler.
     */
    static void loadRouteHandlers() {
        if (handlersLoaded) {
            return;
        }
        handlersLoaded = true;
        // Each handler is registered under the route it serves (scheme://authority/path).
        Map<String, String> impls = ServiceLoader.getMetaMap().get(ActivityResultHelper.class.getName());
        for (String key : impls.keySet()) {
            ServiceInstanceLoader<ActivityResultHelper> loader = ServiceLoader.newLoader(ActivityResultHelper.class, key);
            ActivityResultHelper helper = loader == null ? null : loader.loadService();
            if (helper != null) {
                routeHandlers.put(key, helper);
            }
        }
    }

    /**
     * True until the first newActivity call finishes routing. Every routed intent is stamped with
     * it as the cold_launch extra, so only intents routed before the first activity is created see
     * true.
     */
    private volatile boolean coldLaunch = true;
    private static boolean handlersLoaded = false;
    /**
     * Route key to handler, shared by all instances; written only by loadRouteHandlers and read by
     * dispatchPageRoute and getRouteHandler.
     */
    private static HashMap<String, ActivityResultHelper> routeHandlers = new HashMap<String, ActivityResultHelper>();

    /**
     * 获取对应的配置
     */
    protected final RouteConfig getConfig2(final Context context, final Intent originalIntent) {
        Utils.debugExecTimeBegin("HookedInstrumentation.getConfig");
        if (originalIntent == null) {
            return null;
        }
        String originalClassName;
        if (originalIntent.getComponent() != null) {
            originalClassName = originalIntent.getComponent().getClassName();
        } else {
            originalClassName = RouteResolver.resolveActivityName(context, originalIntent);
        }
        // Only the resolveConfig call is timed; resolving the class name above is not counted in
        // the reported cost.
        long beginTime = System.currentTimeMillis();
        RouteConfig config = RouteResolver.resolveConfig(context, originalClassName, originalIntent, this.configProvider);
        if (RouteConfigUtils.isMonitorEnabled()) {
            long cost = System.currentTimeMillis() - beginTime;
            HashMap<Object, Object> extras = new HashMap<>();
            extras.put("className", originalClassName);
            extras.put("uri", originalIntent.getData());
            if (config != null && config.activity != null) {
                // True when the config matched by its src pattern and a class name was known.
                // Otherwise the report falls back to srcUri. For example, an empty src with srcUri
                // set reports srcUri, and flags firstUriConfig the first time this happens.
                boolean parseSrcSuccess = !TextUtils.isEmpty(config.activity.src) && !TextUtils.isEmpty(originalClassName);
                extras.put("patternSrc", parseSrcSuccess ? config.activity.src : config.activity.srcUri);
                if (!parseSrcSuccess && firstUriPending) {
                    extras.put("firstUriConfig", true);
                    firstUriPending = false;
                }
            }
            RouteConfigUtils.reportCost(cost, extras);
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.getConfig");
        if (ArbiterHook.isDebug()) {
            DebugLogUtil.d("getConfig(); originalClassName : " + originalClassName);
            if (config != null) {
                StringBuffer configActivity = new StringBuffer();
                if (config.activity != null) {
                    configActivity.append("config.activity.src : ")
                            .append(config.activity.src)
                            .append(", config.activity.target : ")
                            .append(config.activity.target)
                            .append(", config.activity.targetActivity : ")
                            .append(config.activity.targetActivity);
                }

                StringBuffer params = new StringBuffer();
                if (config.params != null) {
                    for (Map.Entry<String, String> entry : config.params.entrySet()) {
                        params.append(entry.getKey() + " : " + entry.getValue());
                        params.append(",");
                    }
                }
                DebugLogUtil.d("getConfig(); config.activity = " + configActivity.toString()
                        + "; config.params = " + params.toString());
            } else {
                DebugLogUtil.d("getConfig(); no config");
            }
        }
        return config;
    }

    @Override
    public final void callActivityOnNewIntent(final Activity activity, final Intent intent) {
        if (intent != null) {
            intent.removeExtra(intentProcessedKey);
        }
        super.callActivityOnNewIntent(activity, intent);
    }

    /**
     * 构造目标Intent，对Intent进行处理
     *
     * @param context        注意，这个参数可能是Activity，也可能是其他类型
     */
    protected final String processIntent2(final Context context, final Intent originalIntent, final RouteConfig config) {
        logProcessIntent(false, originalIntent);
        Utils.debugExecTimeBegin("HookedInstrumentation.processIntent");
        String errorMessage = null;
        // 尽可能地少处理一些Intent，如果没有定制配置、匹配的就直接返回
        if (config != null && config.activity != null) {
            try {
                if (!originalIntent.hasExtra(intentProcessedKey)) {
                    // 未处理过的Intent：用extras生成参数并转换Uri，然后打上已处理标记
                    Bundle originalBundle = originalIntent.getExtras();
                    Map<String, String> paramsMap;
                    // Extras are flattened with String.valueOf. An int extra id=42 becomes "42",
                    // and a null value becomes the string "null".
                    if (originalBundle != null) {
                        Set<String> keys = originalBundle.keySet();
                        paramsMap = new HashMap<String, String>(keys.size());
                        for (String key : keys) {
                            paramsMap.put(key, String.valueOf(originalBundle.get(key)));
                        }
                    } else {
                        paramsMap = Collections.emptyMap();
                    }
                    Uri uri;
                    // With existing data, the config may transform the URI. Without data, the
                    // config builds a URI from the extras alone. When it produces one, the
                    // component is cleared so that the new URI, rather than the old explicit
                    // class, decides the target.
                    if (originalIntent.getData() != null) {
                        uri = config.transformURIIfNeed(originalIntent.getData(), paramsMap, true);
                    } else {
                        uri = config.transformNoOriginUri(paramsMap);
                        if (uri != null) {
                            originalIntent.setComponent(null);
                        }
                    }

                    // If no URI results, data, action and package stay as they were, but the
                    // processed mark is still set below.
                    if (uri != null) {
                        originalIntent.setData(uri);
                        String target = config.activity.target;
                        // The prefix check also matches https targets. setPackage keeps the
                        // ACTION_VIEW intent from resolving to another app.
                        boolean targetIsUri = (!TextUtils.isEmpty(target) && target.startsWith("http"));
                        if (targetIsUri) {
                            // target为http链接时，以VIEW方式在本应用内打开
                            originalIntent.setAction(Intent.ACTION_VIEW);
                            originalIntent.setPackage(context.getPackageName());
                        }
                    }
                    originalIntent.putExtra(intentProcessedKey, true);
                } else {
                    originalIntent.removeExtra(intentProcessedKey);
                }
                logProcessIntent(true, originalIntent);
            } catch (Throwable e) {
                DebugLogUtil.e("processIntent error", e);
                Uri uri = originalIntent.getData();
                String key = uri != null ? (uri.getScheme() + "://" + uri.getAuthority() + uri.getPath()) : "default";
                String className = RouterIntentUtils.getActivityClassName(context);
                errorMessage = Log.getStackTraceString(e);
                ArbiterHook.reportError(e.getClass().getSimpleName() + "-" + key + "-" + className,
                        new RuntimeException("processIntent error", e));
            }
        }

        RouterIntentUtils.putRouterPageFrom(originalIntent, context);
        Utils.debugExecTimeEnd("HookedInstrumentation.processIntent");
        return errorMessage;
    }

    /**
     * 启动Activity时调用的Instrumentation方法
     */
    @Override
    public final Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode)");
        RouterIntentUtils.markInnerJump(intent);
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        Intent originalIntent = (Intent) intent.clone();
        RouteConfig config = null;
        String errorMessage = "";
        if (shouldInterceptRoute(who, intent)) {
            // Config lookup, rewriting and handler dispatch run under the instance lock, so
            // launches from different threads cannot interleave these steps.
            synchronized (this) {
                config = getConfig2(who, intent);
                // 修改Intent，使其启动匹配的Activity
                errorMessage = processIntent2(who, intent, config);
                dispatchPageRoute(intent);
            }
        }
        RouteLogReporter.getInstance().recordRoute(this.context, who, originalIntent, intent, config, errorMessage);
        final Instrumentation.ActivityResult result = super.execStartActivity(
                who, contextThread, token, target,
                intent, requestCode, null);
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    /**
     * 启动Activity的时候调用的Instrumentation的方法
     */
    @Override
    public final Activity newActivity(Class<?> clazz, Context context, IBinder token,
                                      Application application, Intent intent, ActivityInfo info,
                                      CharSequence title, Activity parent, String id,
                                      Object lastNonConfigurationInstance) throws InstantiationException,
            IllegalAccessException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)");
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        if (RouterIntentUtils.isSkipIntercept(intent)) {
            RouterIntentUtils.putRouterPageFrom(intent, context);
        } else {
            synchronized (this) {
                final RouteConfig config = this.getConfig2(context, intent);
                this.processIntent2(context, intent, config);
            }
        }
        coldLaunch = false;
        final Activity result = super.newActivity(clazz, context, token,
                application, intent, info, title, parent, id, lastNonConfigurationInstance);
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return result;
    }

    /**
     * 启动或者还原 Activity 的时候调用方法
     */
    @Override
    public final Activity newActivity(ClassLoader cl, String className, Intent originalIntent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(ClassLoader cl, String className, Intent intent)");
        RouterIntentUtils.setColdLaunch(originalIntent, coldLaunch);
        Intent originIntentBackup = new Intent(originalIntent);
        boolean innerJump = RouterIntentUtils.isInnerJump(originalIntent);
        Activity result = null;

        // 如果是内部发起的跳转，就直接打开，否则就进行拦截
        if (!innerJump) {
            RouteConfig config = null;
            String errorMessage = "";
            if (shouldInterceptRoute(context, originalIntent)) {
                // 修改Intent，使其启动匹配的Activity
                synchronized (this) {
                    config = getConfig2(context, originalIntent);
                    errorMessage = processIntent2(context, originalIntent, config);
                    dispatchPageRoute(originalIntent);
                }
            }
            coldLaunch = false;
            if (!originIntentBackup.filterEquals(originalIntent)) {
                ComponentName originComponentName = originIntentBackup.getComponent();
                // 这里先清除processIntent2中getConfig的时候使用到的intent.component
                clearSameComponent(originalIntent, originIntentBackup);
                ComponentName targetComponentName = RouteResolver.resolveComponentName(context, originalIntent);
                // A null resolution or an unchanged target keeps the original component and class
                // name. The rewritten data and action still reach the activity.
                if (targetComponentName == null || originComponentName.equals(targetComponentName)) {
                    // 目标组件未变化时，沿用原来的originComponentName
                    originalIntent.setComponent(originComponentName);
                    RouteLogReporter.getInstance().recordRoute(this.context, null, originIntentBackup, originalIntent, config, errorMessage);
                    result = super.newActivity(cl, className, originalIntent);
                } else {
                    // 否则先进入加载页ArbiterLoadingActivity
                    ComponentName loadingComponentName = new ComponentName(context.getPackageName(), ArbiterLoadingActivity.class.getName());
                    originalIntent.setComponent(loadingComponentName);
                    // 将拦截后的原始intent交给ArbiterLoadingActivity启动
                    Intent originIntent = new Intent(originalIntent);
                    originIntent.setComponent(null);
                    RouterIntentUtils.putIntentKey(context, originalIntent);
                    originalIntent.putExtra("componentChanged", true);
                    originalIntent.putExtra("originIntent", originIntent);
                    RouteLogReporter.getInstance().recordRoute(this.context, null, originIntentBackup, originalIntent, config, errorMessage);
                    result = super.newActivity(cl, loadingComponentName.getClassName(), originalIntent);
                }
            }
        }
        // Set on every path, including inner jumps and skipped interception.
        coldLaunch = false;
        // Still null for inner jumps, skipped interception, or a rewrite that left filterEquals
        // true; these cases use the default instantiation of className.
        if (result == null) {
            result = super.newActivity(cl, className, originalIntent);
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return result;
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public final Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle bundle)");
        RouterIntentUtils.markInnerJump(intent);
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        Intent originalIntent = (Intent) intent.clone();
        RouteConfig config = null;
        String errorMessage = "";
        if (shouldInterceptRoute(who, intent)) {
            synchronized (this) {
                config = getConfig2(who, intent);
                // 修改Intent，使其启动匹配的Activity
                errorMessage = processIntent2(who, intent, config);
                dispatchPageRoute(intent);
            }
        }
        RouteLogReporter.getInstance().recordRoute(this.context, who, originalIntent, intent, config, errorMessage);
        final Instrumentation.ActivityResult result = super.execStartActivity(
                who, contextThread, token, target,
                intent, requestCode, options);
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        RouterIntentUtils.markInnerJump(intent);
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        if (shouldInterceptRoute(who, intent)) {
            synchronized (this) {
                RouteConfig config = getConfig2(who, intent);
                // 修改Intent，使其启动匹配的Activity
                processIntent2(who, intent, config);
                dispatchPageRoute(intent);
            }
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(
                who, contextThread, token, target,
                intent, requestCode, null);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;

    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public final Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        RouterIntentUtils.markInnerJump(intent);
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        if (shouldInterceptRoute(who, intent)) {
            synchronized (this) {
                RouteConfig config = getConfig2(who, intent);
                // 修改Intent，使其启动匹配的Activity
                processIntent2(who, intent, config);
                dispatchPageRoute(intent);
            }
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(
                who, contextThread, token, target,
                intent, requestCode, options);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  Activity target, Intent intent, int requestCode)");
        RouterIntentUtils.markInnerJump(intent);
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        if (shouldInterceptRoute(who, intent)) {
            synchronized (this) {
                RouteConfig config = getConfig2(who, intent);
                // 修改Intent，使其启动匹配的Activity
                processIntent2(who, intent, config);
                dispatchPageRoute(intent);
            }
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(
                who, contextThread, token, target,
                intent, requestCode, options, user);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;

    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("JELLY_BEAN_MR1.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  String target, Intent intent, int requestCode)");
        RouterIntentUtils.markInnerJump(intent);
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        if (shouldInterceptRoute(who, intent)) {
            synchronized (this) {
                RouteConfig config = getConfig2(who, intent);
                // 修改Intent，使其启动匹配的Activity
                processIntent2(who, intent, config);
                dispatchPageRoute(intent);
            }
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(
                who, contextThread, token, target,
                intent, requestCode, options, user);
        Utils.debugExecTimeEnd("JELLY_BEAN_MR1.execStartActivity");
        return result;

    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.M)
    public final Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token,
            String target, Intent intent, int requestCode,
            Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode)");
        RouterIntentUtils.markInnerJump(intent);
        RouterIntentUtils.setColdLaunch(intent, coldLaunch);
        if (shouldInterceptRoute(who, intent)) {
            synchronized (this) {
                RouteConfig config = getConfig2(who, intent);
                // 修改Intent，使其启动匹配的Activity
                processIntent2(who, intent, config);
                dispatchPageRoute(intent);
            }
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(
                who, contextThread, token, target,
                intent, requestCode, options);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Does not load handlers itself. It returns null before loadRouteHandlers has run or when no
     * helper is registered under the key.
     */
    static ActivityResultHelper getRouteHandler(String key) {
        return routeHandlers.get(key);
    }
}
