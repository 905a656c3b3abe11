/*
 * Serves one container as the entry point for running native APIs from string request data, either
 * synchronously or asynchronously, and for creating and updating native component views. Each call
 * is parsed into an ApiRequest and stamped with the shared InnerContext, the trace reporter and a
 * call style. The style is "old" for invoke and invokeAsync, and "new" for calls that arrive
 * through the bound MSIModule. The call is then reported to metrics and run through an interceptor
 * chain that ends at the ApiCallManager. Instances come only from Builder, which checks the
 * required contexts, fills in defaults and, after construction, installs an IMSIInvoker that loops
 * back into this portal. Runtime calls reach the portal only after bindRuntime has created the
 * MSIModule with this portal's dispatcher.
 */
package com.meituan.msi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiCallManager;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiEventManager;
import com.meituan.msi.api.ApiManager;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.ComponentViewManager;
import com.meituan.msi.api.IApiModuleListener;
import com.meituan.msi.api.IMSIInvoker;
import com.meituan.msi.api.ITransferGlobalEventToApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.SyncApiCallback;
import com.meituan.msi.api.TraceAsyncApiCallback;
import com.meituan.msi.api.TraceSyncApiCallback;
import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.bridge.Promise;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.component.IMsiComponentParam;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IApiReporter;
import com.meituan.msi.context.IContainerInfoContext;
import com.meituan.msi.context.INavActivity;
import com.meituan.msi.context.IPageContext;
import com.meituan.msi.context.ISchemaContext;
import com.meituan.msi.defaultcontext.InnerApiReporter;
import com.meituan.msi.defaultcontext.InnerSchemaContext;
import com.meituan.msi.defaultcontext.InnerSharedPreferencesProvider;
import com.meituan.msi.dispather.DispatcherWrapper;
import com.meituan.msi.dispather.IEventDispatcher;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.init.MSIIPCInit;
import com.meituan.msi.init.MsiModuleInit;
import com.meituan.msi.interceptor.ApiHook;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.interceptor.BaseInterceptorChain;
import com.meituan.msi.interceptor.ConcurrentSupport;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.lifecycle.ILifecycle;
import com.meituan.msi.lifecycle.IPageLifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.location.IMsiLocation;
import com.meituan.msi.location.IMsiLocationLoader;
import com.meituan.msi.location.MsiLocationLoaderProvider;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.metrics.ApiStageStatisticData;
import com.meituan.msi.metrics.MsiMetrics;
import com.meituan.msi.metrics.TraceApiReporterImpl;
import com.meituan.msi.parser.StringRequestParser;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.privacy.permission.PermissionGuardCallback;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.provider.DefaultContainerFileProvider;
import com.meituan.msi.provider.DefaultPathTypeProvider;
import com.meituan.msi.provider.IContainerStageProvider;
import com.meituan.msi.provider.IPathTypeProvider;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.msi.provider.MsiContainerFileAdapter;
import com.meituan.msi.provider.MsiProvider;
import com.meituan.msi.provider.PermissionStrategy;
import com.meituan.msi.provider.SharedPreferencesProvider;
import com.meituan.msi.provider.TypefaceProvider;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.MsiHornConfig;
import com.meituan.msi.util.MsiNewFrameworkHornConfig;
import com.meituan.msi.util.ParamChekUtil;
import com.meituan.msi.view.IMsiEmbed;
import com.meituan.msi.view.INativeLifecycleInterceptor;
import com.meituan.msi.view.NativeLifecycleInterceptorManager;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Holds the per-container managers for calls, events, lifecycles, permissions and tracing, all
 * created once in the private constructor from a Builder's InnerContext.
 */
public class ApiPortal {

    @NonNull
    private final ApiCallManager mApiCallManager;
    @NonNull
    private final ApiEventManager mApiEventManager;
    @NonNull
    private final InnerContext mInnerContext;
    @NonNull
    private final InnerLifeCycle innerLifeCycle;
    /**
     * Created in the constructor with the request code below and also stored in InnerContext, so
     * any code holding that context uses this same guard.
     */
    private MsiPermissionGuard mPermissionGuard;
    @NonNull
    private final NativeLifecycleInterceptorManager nativeLifecycleInterceptorManager;
    private final TraceApiReporterImpl traceReporter;
    /**
     * Request code given to MsiPermissionGuard; onRequestPermissionsResult forwards every result
     * to the guard whatever its code.
     */
    public static final int REQUEST_PERMISSION_IN_MSI_APIS_MANAGER = 109;
    /**
     * Maps a container-plus-page key to the timestamp used as call_tag; getCallTag decides when an
     * entry is refreshed.
     */
    private ConcurrentHashMap<String, Long> tagMap = new ConcurrentHashMap<>();
    /**
     * Taken from a request's referrer while it is still empty, then kept for all later call-tag
     * keys of this portal.
     */
    private String containerId;

    // make JsRuntimeBindRequest cb
    private final Object runtimeBindLock = new Object();
    /**
     * volatile so the unlocked first check in bindRuntime sees a module that was published under
     * runtimeBindLock.
     */
    private volatile MSIModule msiModule;
    /**
     * Executor from the Builder, handed to each async PriorityRunnable; it is null when
     * setAsyncExecutor was never called.
     */
    private final Executor executorService;

    /**
     * Adds scope, page_path and call_tag to the metrics builder; page_path falls back to ""
     * without a page context, and that same value feeds the call-tag key.
     */
    private void addApiCallTags(final MsiMetrics.Builder builder, @NonNull ApiRequest request) {
        builder.putCustomMetrics("scope", request.getScope());
        String pagePath = "";
        if (mInnerContext.getPageContext() != null) {
            pagePath = mInnerContext.getPageContext().getCurrentPagePath();
        }
        builder.putCustomMetrics("page_path", pagePath);
        String tag = getCallTag(request, pagePath);
        builder.putCustomMetrics("call_tag", tag);
    }

    /**
     * Collects environment facts for MSIModule. The optional keys osVersion, container,
     * bundleName, appName and appVersionCode are put only when their source is non-null, while
     * use_new_rn_arch is always present.
     */
    private Map<String, Object> buildMsiModuleContainerInfo() {
        Map<String, Object> containerInfo = new HashMap<>();
        containerInfo.put("os", "android");
        containerInfo.put("platform", "android");
        String version = Build.VERSION.RELEASE;
        if (version != null) {
            containerInfo.put("osVersion", version);
        }

        ContainerInfo info = null;
        if (mInnerContext != null && mInnerContext.getContainerInfoContext() != null) {
            info = mInnerContext.getContainerInfoContext().getContainerInfo();
        }
        if (info != null && info.name != null) {
            containerInfo.put("container", info.name);
        }

        Context appContext = ApiPortalGlobalEnv.getContext();
        if (appContext != null) {
            // bundleName
            String packageName = appContext.getPackageName();
            if (packageName != null) {
                containerInfo.put("bundleName", packageName);
            }
            // Any PackageManager failure, such as a missing package, is swallowed; keys not yet
            // put stay absent, while bundleName, put earlier, remains.
            try {
                PackageManager packageManager = appContext.getPackageManager();
                if (packageManager != null && packageName != null) {
                    // appName
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    CharSequence applicationName = packageManager.getApplicationLabel(applicationInfo);
                    if (applicationName != null) {
                        containerInfo.put("appName", applicationName.toString());
                    }
                    // appVersionCode
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    containerInfo.put("appVersionCode", packageInfo.versionCode);
                }
            } catch (Throwable th) {
            }
        }
        // The same flag value is read twice, once for the map and once for the log line.
        containerInfo.put("use_new_rn_arch", MsiNewFrameworkHornConfig.isMsiNewFrameworkEnable());
        ApiLog.loganLogic("msi new framework isMsiNewFrameworkEnable: " + MsiNewFrameworkHornConfig.isMsiNewFrameworkEnable());
        return containerInfo;
    }

    /**
     * True only when the request has a non-empty trace id and the container stage is not exactly
     * "Preload"; a missing stage provider counts as not preloading.
     */
    private boolean canTraceApi(final @NonNull ApiRequest<?> request) {
        IContainerStageProvider containerStageProvider = mInnerContext.getContainerStageProvider();
        boolean result = containerStageProvider != null
                && "Preload".equals(containerStageProvider.getContainerStage());
        // requests in the preload stage are not traced
        result = !result && !TextUtils.isEmpty(request.getTraceId());
        return result;
    }

    /**
     * The runtime handle, the JS looper, the string dispatcher and the container info go to the
     * new module together; the dispatcher is what routes runtime calls back into innerInvoke and
     * innerInvokeAsync.
     */
    private MSIModule createMsiModule(JSLooper jsLooper, long popContextNative) {
        return new MSIModule(popContextNative, jsLooper, new NativeCallInvokerImpl(), createMsiApiDispatcher(),
                buildMsiModuleContainerInfo());
    }

    /**
     * Adapts the string callback to a Promise. Both outcomes resolve, so the promise is never
     * rejected and the result is carried only by the resolved string.
     */
    private static final class PromiseStringCallback implements ApiCallback<String> {
        private final Promise promise;

        PromiseStringCallback(@NonNull final Promise promise) {
            this.promise = promise;
        }

        @Override
        public void onFail(final String str) {
            promise.resolve(str);
        }

        @Override
        public void onSuccess(final String str) {
            promise.resolve(str);
        }
    }

    /**
     * Logs and reports a negative response built from the raw request string. It then always
     * throws a new Error that carries the full info of that response and has the original Error as
     * its cause, so it never returns normally.
     */
    private ApiResponse<?> createResponseOnError(@Nullable final StringRequestData requestData,
                                                 final @NonNull Error t,
                                                 final @Nullable ApiRequest<?> request,
                                                 final @NonNull ApiResponse.InvokeType invokeType) {
        ApiLog.loganLogic("createResponseOnError");
        String reqString = null;
        if (requestData != null) {
            reqString = requestData.getRequestData();
        }
        ApiResponse<?> response =
                ApiResponse.negativeResponse(reqString, invokeType);
        String info = response.toFullInfoJson();
        ApiLog.loganLogic(info);
        ApiResponse.notifyNegativeResultSync(response);
        throw new Error(info, t);
    }

    /**
     * Wraps each runtime string in StringRequestData and tags it "new". Async calls resolve the
     * given Promise through PromiseStringCallback, and sync calls return the result string
     * directly.
     */
    private MsiApiDispatcher createMsiApiDispatcher() {
        return new MsiApiDispatcher() {

            @Override
            public void dispatchAsync(@NonNull final String s, @NonNull Promise promise) {
                final PromiseStringCallback callback = new PromiseStringCallback(promise);
                final StringRequestData requestData = new StringRequestData.Builder().requestData(s).build();
                innerInvokeAsync(requestData, "new", callback);
            }

            @Nullable
            @Override
            public String dispatchSync(@NonNull String s) {
                final StringRequestData requestData = new StringRequestData.Builder().requestData(s).build();
                return innerInvoke(requestData, "new");
            }
        };
    }

    /**
     * Calls from the same container and page share one tag until it ages out. Example with
     * apiCallTagExpiredTime 10000: a first call at 1000 stores and returns "1000"; a call at 5000
     * still returns "1000"; a call at 20000 (20000 - 1000 > 10000) stores and returns "20000".
     */
    private String getCallTag(ApiRequest<?> request, String pagePath) {
        if (TextUtils.isEmpty(containerId)) {
            containerId = request.getReferrer();
        }
        String key;
        // All calls share the fixed fallback key only when both parts are empty; otherwise the two
        // strings are concatenated into one key.
        if (TextUtils.isEmpty(containerId) && TextUtils.isEmpty(pagePath)) {
            key = "unknowKey";
        } else {
            key = containerId + pagePath;
        }
        long callTagTime = 0;
        // Within the expiry window the stored time is reused unchanged, so the tag stays stable
        // across a burst of calls.
        if (tagMap.containsKey(key)) {
            long tagExpiredTime = MsiHornConfig.getHornConfig().apiCallTagExpiredTime;
            callTagTime = tagMap.get(key);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - callTagTime > tagExpiredTime) {
                tagMap.put(key, currentTimeMillis);
                callTagTime = currentTimeMillis;
            }
        } else {
            callTagTime = System.currentTimeMillis();
            tagMap.put(key, callTagTime);
        }

        return String.valueOf(callTagTime);
    }

    /**
     * Traced sync callbacks receive the error JSON through onFail, and their getResult is
     * returned. Any other callback is bypassed and the error JSON is returned as is.
     */
    private String handleSyncApiExeceptionResult(SyncApiCallback syncApiCallback, String syncApiExecptionResult) {
        if (syncApiCallback != null && syncApiCallback instanceof TraceSyncApiCallback) {
            syncApiCallback.onFail(syncApiExecptionResult);
            return syncApiCallback.getResult();
        }
        return syncApiExecptionResult;
    }

    /**
     * Installs process-wide defaults: the application context when available (otherwise the given
     * context), and a provider whose identity values are all "-1", with debug mode off. It is
     * synchronized so that concurrent callers cannot interleave the two global writes.
     */
    public static synchronized void initDefaultApp(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        ApiPortalGlobalEnv.setContext(applicationContext != null ? applicationContext : context);
        // DefaultApp
        ApiPortalGlobalEnv.setProvider(new MsiProvider() {

            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public String getChannel() {
                return "-1";
            }

            @Override
            public String getAppID() {
                return "-1";
            }

            @Override
            public String getAppCode() {
                return "-1";
            }

            @Override
            public String getUserId() {
                return "-1";
            }

            @Override
            public String getUUID() {
                return "-1";
            }
        });
    }

    /**
     * Asynchronous path. The callback may be replaced by a tracing wrapper before setApiCallback,
     * so the request and every later outcome use that wrapper. Metrics are reported before the
     * call is scheduled.
     */
    private void innerInvokeAsync(@Nullable final StringRequestData requestData, String apiCallArcType, @NonNull ApiCallback<String> callback) {
        ApiRequest<?> request = null;
        try {
            request = StringRequestParser.parse(requestData, callback);
            request.setContainerContext(mInnerContext);
            request.setTraceReporter(traceReporter);
            // The start trace is recorded before any interceptor runs, and the wrapper carries the
            // same trace id to the callback side.
            if (canTraceApi(request)) {
                traceReporter.traceMsiRequestInvoke(request, "msi_invoke_msi_native_start");
                callback = new TraceAsyncApiCallback(traceReporter, request.getTraceId(), callback);
            }
            request.setArcType(apiCallArcType);
            request.setApiCallback(callback);
            final MsiMetrics.Builder statistics = new MsiMetrics.Builder()
                    .reportSource(MsiMetrics.ReportSource.MSI)
                    .callAPISource(request.getSource())
                    .putCustomMetrics("bundle_name", request.getReferrer())
                    .apiName(request.getName());
            addApiCallTags(statistics, request);
            MsiMetrics.reportApiCall(statistics);

            final ApiRequest<?> fRequest = request;
            // The runnable receives the interceptors, call manager, permission guard and executor
            // together; the hook map is attached before execute so that the chain sees it.
            ConcurrentSupport.PriorityRunnable runnable = new ConcurrentSupport.PriorityRunnable(fRequest, mInnerContext.mInterceptors, mApiCallManager, this.mPermissionGuard, executorService);
            runnable.setApiHookInterceptor(mInnerContext.apiInterceptorMap);
            runnable.execute();
        } catch (final Exception e) {
            ApiLog.loganLogic(requestData + e.getMessage());
            ApiResponse.notifyNegativeResult(callback, ApiResponse.negativeResponse(request, ApiResponse.API_EXCEPTION, e.getMessage(), null, ApiResponse.InvokeType.callbackValue, MSIError.getApiExceptionError(e)));
        } catch (Error e) {
            ApiResponse.notifyNegativeResult(callback,
                    (ApiResponse<String>) createResponseOnError(requestData, e, request, ApiResponse.InvokeType.callbackValue));
        }
    }

    /**
     * 本地组件的 properties 解析
     * * IMsiComponentParam 类型则创建实例，并用 properties 给它赋值
     * * 其他类型交给 ParamChekUtil 解析
     */
    @Nullable
    private Object parseComponentProperties(@Nullable Class<?> cls, @NonNull JSONObject properties) {
        // Returns null if instantiation, updateProperty or parsing throws (the error is logged),
        // or if ParamChekUtil reports an invalid result. IMsiComponentParam classes need an
        // accessible no-argument constructor for newInstance. A null class goes to ParamChekUtil.
        Object target = null;
        try {
            if (cls != null && IMsiComponentParam.class.isAssignableFrom(cls)) {
                target = cls.newInstance();
                ((IMsiComponentParam) target).updateProperty(properties);
            } else {
                ParamChekUtil.ParseResult result = ParamChekUtil.parse(properties, cls);
                if (result != null && result.isValid()) {
                    target = result.data;
                }
            }
        } catch (Exception e) {
            ApiLog.loganLogic("parseComponentProperties Failed. the componentName "
                    + cls + " err: " + e.getMessage());
        }
        return target;
    }

    /**
     * Runs r inline when the caller is already on mainLooper; from any other thread it is handed
     * to jsLooper.invoke.
     */
    private void runOnJsThread(@NonNull Looper mainLooper, @NonNull JSLooper jsLooper,
                               @NonNull Runnable r) {
        if (Looper.myLooper() == mainLooper) {
            r.run();
        } else {
            jsLooper.invoke(r);
        }
    }

    /**
     * Binds once per portal using double-checked locking on the volatile msiModule, so later calls
     * keep the first module even if they pass another jsRuntime. The listener is notified on every
     * path, including when a module already existed.
     */
    public void bindRuntime(Looper mainLooper, long jsRuntime, OnJsRuntimeBindListener listener) {
        JSLooper jsLooper = new DefaultJSLooper(mainLooper);
        // The check, the creation and the notify all run inside this runnable, so the listener
        // fires wherever and whenever the runnable runs.
        runOnJsThread(mainLooper, jsLooper, new Runnable() {
            @Override
            public void run() {
                if (msiModule != null) {
                    notifyRuntimeBound(listener);
                    return;
                }

                synchronized (runtimeBindLock) {
                    if (msiModule != null) {
                        //双重校验,主要根据java内存模型来
                    } else {
                        // Creation and storing into InnerContext both happen under the lock, so no
                        // second module is created for this portal.
                        msiModule = createMsiModule(jsLooper, jsRuntime);
                        mInnerContext.setMsiModule(msiModule);
                    }
                }
                notifyRuntimeBound(listener);
            }
        });
    }

    /**
     * Forwards a container event first to the call manager and then to the event manager.
     */
    public void dispatchContainerEvent(String event, Object params) {
        mApiCallManager.onEvent(event, params);
        mApiEventManager.onEvent(event, params);
    }

    /**
     * Sends the wrapped event through the inner context's dispatcher, which Builder.build always
     * sets to a DispatcherWrapper around the builder's event dispatcher.
     */
    public void dispatchEvent(final String event, final Object param) {
        final BroadcastEvent msiEvent = new BroadcastEvent(event, param);
        mInnerContext.getEventDispatcher().dispatchEvent(msiEvent);
    }

    /**
     * Creates a native component view. Without an activity it uses the global context, and it
     * returns null, after logging, when no component is registered under componentName. The
     * "insert" request is turned into a response whose duration is reported once the view exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View getMSINativeView(String componentName, final String viewId, final String pageId, final @NonNull JSONObject propertiesStr,
                                 IEventDispatcher eventDispatcher) {
        Context context = mInnerContext.getActivityContext().getActivity();
        if (context == null) {// 没有 activity 时使用全局 context
            context = ApiPortalGlobalEnv.getContext();
        }
        ApiRequest request = ComponentViewManager.getComponentRequest(mInnerContext, componentName, "insert");
        IMsiComponent component = ComponentViewManager.getMSINativeView(componentName, context);
        View result = null;
        if (component != null) {
            final Class<?> cls = ComponentViewManager.getComponentPropertyType(componentName);
            // Properties may parse to null; initView still receives that null value.
            final Object parseComponentResult = parseComponentProperties(cls, propertiesStr);

            MsiContext msiContext = new MsiContext(null, request, null);
            // The dispatcher is scoped to this viewId and pageId; UIArgs with the same ids are
            // added only when the context has none.
            msiContext.setEventDispatcher(new DispatcherWrapper(eventDispatcher, mInnerContext, viewId, pageId));
            if (msiContext.getUIArgs() == null) {
                JsonObject UIARGS = new JsonObject();
                UIARGS.addProperty("viewId", viewId);
                UIARGS.addProperty("pageId", pageId);
                msiContext.setUIArgs(UIARGS);
            }
            result = component.initView(viewId, pageId, parseComponentResult, msiContext);

            // 添加 msi native 生命周期拦截
            if (nativeLifecycleInterceptorManager != null) {
                if (result instanceof ILifecycle) {
                    IPageLifecycleCallback pageLifecycleCallback = ((ILifecycle) result).getPageLifecycleCallback();
                    if (pageLifecycleCallback != null) {
                        nativeLifecycleInterceptorManager.addPageLifecycleCallback(pageId, pageLifecycleCallback);
                    }
                }
                if (result instanceof INativeLifecycleInterceptor) {
                    nativeLifecycleInterceptorManager.addNativeLifecycleInterceptor(pageId, (INativeLifecycleInterceptor) result);
                }
                if (component instanceof IPageLifecycle) {
                    nativeLifecycleInterceptorManager.addPageLifecycle(pageId, (IPageLifecycle) component);
                }
            }
            ApiLog.reportDuration(ComponentViewManager.getComponentResponse(request));
            ApiLog.loganLogic(String.format("MSIView createView %s; viewId & pageId : %s & %s" ,componentName,viewId,pageId));
            return result;

        } else {
            ApiLog.loganLogic("MSIView getMSINativeView Failed. the componentName "
                    + componentName);
            return null;
        }
    }

    /**
     * Same as the two-argument dispatchEvent, but the event also carries the string params.
     */
    public void dispatchEvent(final String event, final String params, final Object param) {
        final BroadcastEvent msiEvent = new BroadcastEvent(event, params, param);
        mInnerContext.getEventDispatcher().dispatchEvent(msiEvent);
    }

    /**
     * Unlike dispatchContainerEvent, only the call manager receives this event.
     */
    public void dispatchApiEvent(final String event, final String params) {
        mApiCallManager.dispatchApiEvent(event, params);
    }

    public static List<String> getEmbedComponentList() {
        return ComponentViewManager.getEmbedComponentList();
    }

    /**
     * A null listener is allowed and simply skipped.
     */
    private void notifyRuntimeBound(@Nullable OnJsRuntimeBindListener listener) {
        if (listener != null)
            listener.onJsRuntimeBind();
    }

    public void clearAllCMetricsData() {
        traceReporter.clearAllCMetricsData();
    }

    /**
     * Passes the filter timestamp and interval straight to the trace reporter, which owns the
     * collected stage data.
     */
    public ApiStageStatisticData getApiStageStatisticData(boolean statisticsLocalCompnetns, long traceApiFilterTimestamp, long getStageStatisticDataInterval) {
        return traceReporter.getApiStageStatisticData(statisticsLocalCompnetns, traceApiFilterTimestamp, getStageStatisticDataInterval);
    }
    public JSONObject getComponentProperties() {
        return ComponentViewManager.getComponentProperties();
    }

    /**
     * getContainerLifeCycle, getPageLifeCycle and getPageLifecycleCallback all return the same
     * InnerLifeCycle, which wraps the call manager, the event manager and the lifecycle
     * interceptor manager.
     */
    @NonNull
    public IContainerLifeCycle getContainerLifeCycle() {
        return innerLifeCycle;
    }

    /**
     * The invoker that Builder.build installs; it loops back to this portal's invoke and
     * invokeAsync.
     */
    public IMSIInvoker getCurrentMSIInvoker() {
        return mInnerContext.currInvoker;
    }

    @NonNull
    public IPageLifecycle getPageLifeCycle() {
        return innerLifeCycle;
    }

    @NonNull
    public IPageLifecycleCallback getPageLifecycleCallback() {
        return innerLifeCycle;
    }

    public TraceApiReporterImpl getTraceReporter() {
        return traceReporter;
    }

    /**
     * Synchronous path. syncApiCallback is created before parsing so that every catch has one, and
     * the traced variant replaces it before setApiCallback. The interceptor chain runs on the
     * calling thread, and the returned string is whatever the callback holds once proceed returns.
     */
    public String innerInvoke(@Nullable final StringRequestData requestData, String apiCallArcType) {
        ApiRequest<?> request = null;
        SyncApiCallback syncApiCallback = null;
        try {
            syncApiCallback = new SyncApiCallback();
            request = StringRequestParser.parse(requestData, null);
            request.setContainerContext(mInnerContext);
            request.setTraceReporter(traceReporter);
            request.setArcType(apiCallArcType);
            if (canTraceApi(request)) {
                traceReporter.traceMsiRequestInvoke(request, "msi_invoke_msi_native_start");
                syncApiCallback = new TraceSyncApiCallback(traceReporter, request.getTraceId());
            }
            request.setApiCallback(syncApiCallback);

            final MsiMetrics.Builder statistics = new MsiMetrics.Builder()
                    .reportSource(MsiMetrics.ReportSource.MSI)
                    .callAPISource(request.getSource())
                    .putCustomMetrics("bundle_name", request.getReferrer())
                    .apiName(request.getName());
            addApiCallTags(statistics, request);
            MsiMetrics.reportApiCall(statistics);

            // The chain receives the same interceptors, call manager and guard as the async path,
            // but no executor, so everything runs inline.
            BaseInterceptorChain apiCallChain = BaseInterceptorChain.generateInterceptor(
                    request,
                    mInnerContext.mInterceptors,
                    mApiCallManager,
                    mPermissionGuard);
            apiCallChain.setApiHookInterceptor(mInnerContext.apiInterceptorMap);
            apiCallChain.proceed(request);
            return syncApiCallback.getResult();
        } catch (final Exception e) {
            ApiResponse<String> response;
            response = ApiResponse.negativeResponse(request, e,
                    ApiResponse.InvokeType.returnValue, MSIError.getApiExceptionError(e));
            ApiResponse.notifyNegativeResultSync(response);
            return handleSyncApiExeceptionResult(syncApiCallback, response.toJson());
        } catch (Error t) {
            ApiResponse<?> response = createResponseOnError(requestData, t, request, ApiResponse.InvokeType.returnValue);
            ApiResponse.notifyNegativeResultSync(response);
            return handleSyncApiExeceptionResult(syncApiCallback, response.toFullInfoJson());
        }
    }

    /**
     * "old" marks calls made through these public methods; calls arriving through MSIModule use
     * "new".
     */
    public String invoke(@Nullable final StringRequestData requestData) {
        return innerInvoke(requestData, "old");
    }

    public void invokeAsync(@Nullable final StringRequestData requestData, @NonNull ApiCallback<String> callback) {
        innerInvokeAsync(requestData, "old", callback);

    }

    /**
     * Every result is forwarded to the guard; the guard owns the pending requests and matches
     * them.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        mPermissionGuard.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                   String usage, MsiPermissionGuard.ICallback callbak) {
        mPermissionGuard.requestPermissionsOrEnqueue(activity, permissions, usage, callbak);
    }

    public void traceApiCallback(String callbackName) {
        traceReporter.traceContainerCallback(callbackName);
    }

    /**
     * Replaces the whole map reference rather than merging into it; getDefaultValue then reads
     * only from the new map.
     */
    public void updateDefaultValue(Map<String, Object> defaultValue) {
        mInnerContext.defaultValues = defaultValue;
    }

    /**
     * Returns early if any argument is null, and ignores views that are not IMsiComponent. The
     * property type is looked up from the component instance, and a failed parse passes null to
     * updateComponentView.
     */
    public void updateMSINativeView(final View view, final String viewId, final String pageId,
                                    final @NonNull JSONObject propertiesStr) {
        if (view == null || viewId == null || pageId == null || propertiesStr == null) {
            ApiLog.loganLogic("view || viewId || pageId is null");
            return;
        }
        if (view instanceof IMsiComponent) {
            IMsiComponent component = (IMsiComponent) view;
            final Class<?> cls = ComponentViewManager.getComponentPropertyType(component);
            final Object parseComponentResult = parseComponentProperties(cls, propertiesStr);
            ApiLog.loganLogic(String.format("start to update %s; viewId & pageId : %s & %s ; properties : ", view.toString(), viewId, pageId, propertiesStr.toString()));
            component.updateComponentView(viewId, pageId, parseComponentResult);
        }
    }

    /**
     * Order matters here. The lifecycle interceptor manager comes first because the call manager
     * and InnerLifeCycle take it, and the event manager needs the call manager. The permission
     * guard is stored back into InnerContext, and the trace reporter is attached as both a
     * container callback and a page lifecycle callback.
     */
    private ApiPortal(final Builder builder) {
        this.mInnerContext = builder.innerContext;
        this.executorService = builder.executorService;
        nativeLifecycleInterceptorManager = new NativeLifecycleInterceptorManager();
        mApiCallManager = new ApiCallManager(nativeLifecycleInterceptorManager, builder.msiEmbed);
        mApiEventManager = new ApiEventManager(this.mInnerContext, this.mInnerContext.msiDispatcher,
                this.mInnerContext.apiModuleListener, mApiCallManager);
        innerLifeCycle = new InnerLifeCycle(mApiCallManager, mApiEventManager, nativeLifecycleInterceptorManager);
        // Needs a non-null container info, which build guarantees by rejecting a missing
        // containerInfoContext; the hook map may still be null if no hook was registered.
        ApiManager.registerApiHook(this.mInnerContext.containerInfoContext.getContainerInfo().name, this.mInnerContext.apiInterceptorMap);
        mPermissionGuard = new MsiPermissionGuard(REQUEST_PERMISSION_IN_MSI_APIS_MANAGER,
                mInnerContext.permissionStrategy,
                builder.callback);
        mInnerContext.msiPermissionGuard = mPermissionGuard;
        traceReporter = new TraceApiReporterImpl();
        traceReporter.init(mInnerContext.getContainerStageProvider());
        nativeLifecycleInterceptorManager.addContainerLifeCallback(traceReporter);
        nativeLifecycleInterceptorManager.addPageLifecycleCallback(traceReporter);
        // Process-wide setup runs only while the global environment is not yet initialised. The
        // first registered MsiModuleInit service wins; with none registered, the default app
        // provider is installed. The IPC service is registered once, also when the host set the
        // environment up itself.
        if (!ApiPortalGlobalEnv.isInit()) {
            // Only the first service in the returned list is used; it receives the activity
            // context's context.
            List<MsiModuleInit> list = ServiceLoader.loadServices(MsiModuleInit.class, null);
            if (list != null && list.size() >= 1) {
                MsiModuleInit init = list.get(0);
                init.init(mInnerContext.activityContext.getContext());
            } else {
                initDefaultApp(mInnerContext.activityContext.getContext());
            }
            MSIExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    ApiManager.initApi();
                }
            });
        }
        MSIIPCInit.init(ApiPortalGlobalEnv.getContext());
    }

    /**
     * Collects contexts and providers into a fresh InnerContext; build checks the required ones
     * and fills defaults for the rest.
     */
    public static class Builder {

        private final InnerContext innerContext = new InnerContext();
        private Executor executorService;

        /**
         * Appends in call order, creating the list on first use; the chain gets the interceptors
         * in this order.
         */
        public Builder addInterceptor(ApiInterceptor apiInterceptor) {
            if (this.innerContext.mInterceptors == null) {
                this.innerContext.mInterceptors = new ArrayList<>();
            }
            this.innerContext.mInterceptors.add(apiInterceptor);
            return this;
        }

        /**
         * Keyed by container name, so registering twice under the same name keeps only the last
         * hook.
         */
        public Builder registerApiInterceptor(String containerName, ApiHook<?> interceptor) {
            if (innerContext.apiInterceptorMap == null) {
                innerContext.apiInterceptorMap = new HashMap<>();
            }
            innerContext.apiInterceptorMap.put(containerName, interceptor);
            return this;
        }

        private IEventDispatcher eventDispatcher;

        private IMsiEmbed msiEmbed;

        @Nullable
        private PermissionGuardCallback callback;

        public Builder() {

        }

        /**
         * Copies another portal's configuration by reference, so the interceptor list and the hook
         * map are shared with it and later addInterceptor or registerApiInterceptor calls affect
         * both. eventDispatcher, msiEmbed, the executor's peers and the container stage provider
         * are not carried over, except the executor itself, so setEventDispatcher is still
         * required before build.
         */
        public Builder(ApiPortal apiPortal) {
            innerContext.activityContext = apiPortal.mInnerContext.activityContext;
            innerContext.navActivity = apiPortal.mInnerContext.navActivity;
            innerContext.apiInterceptorMap = apiPortal.mInnerContext.apiInterceptorMap;
            innerContext.containerInfoContext = apiPortal.mInnerContext.containerInfoContext;
            innerContext.apiReporter = apiPortal.mInnerContext.apiReporter;
            innerContext.defaultValues = apiPortal.mInnerContext.defaultValues;
            innerContext.msiDispatcher = apiPortal.mInnerContext.msiDispatcher;
            innerContext.mContainerFileProvider = apiPortal.mInnerContext.mContainerFileProvider;
            innerContext.pathTypeProvider = apiPortal.mInnerContext.pathTypeProvider;
            innerContext.mInterceptors = apiPortal.mInnerContext.mInterceptors;
            innerContext.mSharedPreferencesProvider =
                    apiPortal.mInnerContext.mSharedPreferencesProvider;
            innerContext.msiLocationLoaderProvider =
                    apiPortal.mInnerContext.msiLocationLoaderProvider;
            innerContext.pageContext = apiPortal.mInnerContext.pageContext;
            innerContext.permissionStrategy = apiPortal.mInnerContext.permissionStrategy;
            innerContext.schemaContext = apiPortal.mInnerContext.schemaContext;
            innerContext.apiModuleListener = apiPortal.mInnerContext.apiModuleListener;
            innerContext.parentInvoker = apiPortal.mInnerContext.parentInvoker;
            innerContext.currInvoker = apiPortal.mInnerContext.currInvoker;
            innerContext.typefaceProvider = apiPortal.mInnerContext.typefaceProvider;
            executorService = apiPortal.executorService;
            // Keeps the source portal's permission callback for the new guard built in the
            // constructor.
            callback = apiPortal.mPermissionGuard.getPermissionGuardCallback();
        }

        public Builder setActivityContext(final @NonNull IActivityContext activityContext) {
            innerContext.activityContext = activityContext;
            return this;
        }

        public Builder setApiModuleListener(final @Nullable IApiModuleListener apiModuleListener) {
            innerContext.apiModuleListener = apiModuleListener;
            return this;
        }

        /**
         * Reads the container info from containerInfoContext, so setContainerInfoContext must come
         * first or a NullPointerException follows.
         */
        public Builder setApiReporter(final @Nullable IApiReporter apiReporter) {
            innerContext.apiReporter = new InnerApiReporter(apiReporter, innerContext.containerInfoContext.getContainerInfo());
            return this;
        }

        public Builder setAsyncExecutor(Executor executor) {
            this.executorService = executor;
            return this;
        }

        public Builder setContainerInfoContext(final @NonNull IContainerInfoContext containerInfoContext) {
            innerContext.containerInfoContext = containerInfoContext;
            return this;
        }

        public Builder setContainerStageProvider(final @Nullable IContainerStageProvider containerStageProvider) {
            innerContext.containerStageProvider = containerStageProvider;
            return this;
        }

        public Builder setDefaultValues(Map<String, Object> defaultValue) {
            innerContext.defaultValues = defaultValue;
            return this;
        }

        public Builder setEventDispatcher(IEventDispatcher eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        /**
         * The provider is wrapped even when null, and build installs the default only when no
         * wrapper exists, so a null passed here keeps the default out.
         */
        public Builder setFileProvider(final @Nullable ContainerFileProvider containerFileProvider) {
            innerContext.mContainerFileProvider = new MsiContainerFileAdapter(containerFileProvider);
            return this;
        }

        public Builder setMsiEmbed(IMsiEmbed msiEmbed) {
            this.msiEmbed = msiEmbed;
            return this;
        }

        /**
         * Used only while the horn flag enableContainerLoaderProvider is on; see
         * InnerContext.getMsiLocationLoaderProvider.
         */
        @Deprecated
        public Builder setMsiLocationLoaderProvider(MsiLocationLoaderProvider locationLoaderProvider) {
            innerContext.msiLocationLoaderProvider = locationLoaderProvider;
            return this;
        }

        public Builder setNavActivity(final @Nullable INavActivity navActivity) {
            innerContext.navActivity = navActivity;
            return this;
        }

        public Builder setPageContext(final @Nullable IPageContext pageContext) {
            innerContext.pageContext = pageContext;
            return this;
        }

        public Builder setParentMSIInvoker(IMSIInvoker invoker) {
            innerContext.parentInvoker = invoker;
            return this;
        }

        public Builder setPathTypeProvider(IPathTypeProvider pathTypeProvider) {
            innerContext.pathTypeProvider = pathTypeProvider;
            return this;
        }

        public Builder setPermissionGuardCallback(@Nullable PermissionGuardCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setPermissionStrategy(final @Nullable PermissionStrategy permissionStrategy) {
            innerContext.permissionStrategy = permissionStrategy;
            return this;
        }

        public Builder setSchemaContext(final @Nullable ISchemaContext schemaContext) {
            innerContext.schemaContext = schemaContext;
            return this;
        }

        public Builder setSharedPreferences(SharedPreferencesProvider sharedPreferencesProvider) {
            innerContext.mSharedPreferencesProvider = sharedPreferencesProvider;
            return this;
        }

        public Builder setTypefaceProvider(TypefaceProvider typefaceProvider) {
            innerContext.typefaceProvider = typefaceProvider;
            return this;
        }

        /**
         * Fails fast with IllegalArgumentException when containerInfoContext, activityContext or
         * eventDispatcher is missing. The dispatcher wrapper is always rebuilt, then defaults fill
         * any gaps; the path type provider comes after the file provider because it is built over
         * it.
         */
        public ApiPortal build() {
            if (innerContext.containerInfoContext == null) {
                throw new IllegalArgumentException("containerInfoContext is null");
            }
            if (innerContext.activityContext == null) {
                throw new IllegalArgumentException("activityContext is null");
            }
            if (eventDispatcher == null) {
                throw new IllegalArgumentException("eventDispatcher is null");
            }
            // 初始化消息Dispatcher
            innerContext.msiDispatcher = new DispatcherWrapper(eventDispatcher, innerContext);
            if (innerContext.mSharedPreferencesProvider == null) {
                ContainerInfo containerInfo = innerContext.containerInfoContext.getContainerInfo();
                // The default preferences are scoped by both container name and container id.
                innerContext.mSharedPreferencesProvider = new InnerSharedPreferencesProvider(containerInfo.name, containerInfo.containerId);
            }
            if (innerContext.mContainerFileProvider == null) {
                innerContext.mContainerFileProvider = new MsiContainerFileAdapter(new DefaultContainerFileProvider());
            }
            if (innerContext.pathTypeProvider == null) {
                innerContext.pathTypeProvider = new DefaultPathTypeProvider(innerContext.mContainerFileProvider);
            }
            if (innerContext.schemaContext == null) {
                innerContext.schemaContext = new InnerSchemaContext();
            }
            if (innerContext.apiReporter == null) {
                innerContext.apiReporter = new InnerApiReporter();
            }
            final ApiPortal apiPortal = new ApiPortal(this);
            // Installed after construction because it needs the built portal; inside the
            // constructor, currInvoker is still whatever the builder held.
            innerContext.currInvoker = new IMSIInvoker() {
                @Override
                public void dispatchEvent(@NonNull BroadcastEvent event) {
                    innerContext.msiDispatcher.dispatchEvent(event);
                }

                @Override
                public void invokeApi(@NonNull StringRequestData requestData, @NonNull ApiCallback<String> callback) {
                    apiPortal.invokeAsync(requestData, callback);
                }

                @Override
                public String invokeApiSync(@NonNull StringRequestData requestData) {
                    return apiPortal.invoke(requestData);
                }
            };
            return apiPortal;
        }
    }

    /**
     * Called by bindRuntime once the module exists, on whichever thread ran the bind runnable.
     */
    public interface OnJsRuntimeBindListener {
        void onJsRuntimeBind();
    }

    /**
     * Shared per-portal state given to every request through setContainerContext; Builder and the
     * constructor set its fields, and other code reads them through the getters.
     */
    public static class InnerContext {
        private IActivityContext activityContext;
        private INavActivity navActivity;
        private IContainerInfoContext containerInfoContext;
        private Map<String, Object> defaultValues;
        private Map<String, ApiHook<?>> apiInterceptorMap;
        private MsiPermissionGuard msiPermissionGuard;
        private IMsiDispatcher msiDispatcher;
        private IPathTypeProvider pathTypeProvider;
        private ContainerFileProvider mContainerFileProvider;
        private SharedPreferencesProvider mSharedPreferencesProvider;
        private IPageContext pageContext;
        @Nullable
        private MsiLocationLoaderProvider msiLocationLoaderProvider;
        private PermissionStrategy permissionStrategy;
        private IContainerStageProvider containerStageProvider;
        private IApiReporter apiReporter;
        private ISchemaContext schemaContext;
        private IApiModuleListener apiModuleListener;
        private IMSIInvoker parentInvoker;
        private IMSIInvoker currInvoker;
        private TypefaceProvider typefaceProvider;
        private ITransferGlobalEventToApi transferGlobalEventToApi;
        private List<ApiInterceptor> mInterceptors;
        private MSIModule msiModule;
        private MsiLocationLoaderProvider msiInternalLocationLoaderProvider;

        /**
         * Created on first use and then reused; each create call queries the service loader again
         * and uses the first creator found.
         */
        private MsiLocationLoaderProvider getMsiInternalLocationLoaderProvider() {
            if (msiInternalLocationLoaderProvider == null) {
                msiInternalLocationLoaderProvider = new MsiLocationLoaderProvider() {
                    @Override
                    public IMsiLocationLoader create(Activity activity, @NonNull LocationLoaderConfig locationLoaderConfig) {
                        List<MsiLocationLoaderCreator> list = ServiceLoader.loadServices(MsiLocationLoaderCreator.class, "msi_location_loader_creator");
                        if (list != null && list.size() > 0) {
                            return list.get(0).create(activity, locationLoaderConfig);
                        }
                        // no creator registered: return a no-op loader
                        return new IMsiLocationLoader() {
                            @Override
                            public void startLocation(IMsiLocation msiLocation, String callbackId) {
                            }

                            @Override
                            public void stopLocation() {
                            }
                        };
                    }
                };
            }
            return msiInternalLocationLoaderProvider;
        }

        /**
         * Returns null when no defaults map is set or the key is absent.
         */
        public Object getDefaultValue(String key) {
            if (defaultValues == null) {
                return null;
            }
            return defaultValues.get(key);
        }

        public
        @NonNull
        MsiLocationLoaderProvider getMsiLocationLoaderProvider() {
            // Precedence is: the container's own provider, only while the horn flag allows it,
            // then the global provider, then the internal fallback, so the result is never null.
            if (msiLocationLoaderProvider != null && MsiHornConfig.getHornConfig().enableContainerLoaderProvider) {
                return msiLocationLoaderProvider;
            } else if (ApiPortalGlobalEnv.getMsiLocationLoaderProvider() != null) {
                return ApiPortalGlobalEnv.getMsiLocationLoaderProvider();
            } else {
                return getMsiInternalLocationLoaderProvider();
            }
        }

        @NonNull
        public IActivityContext getActivityContext() {
            return activityContext;
        }

        @Nullable
        public IApiReporter getApiReporter() {
            return apiReporter;
        }

        public ContainerFileProvider getContainerFileProvider() {
            return mContainerFileProvider;
        }

        @NonNull
        public IContainerInfoContext getContainerInfoContext() {
            return containerInfoContext;
        }

        public IContainerStageProvider getContainerStageProvider() {
            return containerStageProvider;
        }

        @NonNull
        public IMsiDispatcher getEventDispatcher() {
            return msiDispatcher;
        }

        public IMSIInvoker getMSIInvoker() {
            return currInvoker;
        }

        public MSIModule getMsiModule() {
            return msiModule;
        }

        public MsiPermissionGuard getMsiPermissionGuard() {
            return msiPermissionGuard;
        }

        @Nullable
        public INavActivity getNavActivity() {
            return navActivity;
        }

        public IPageContext getPageContext() {
            return pageContext;
        }

        public IMSIInvoker getParentMSIInvoker() {
            return parentInvoker;
        }

        public IPathTypeProvider getPathTypeProvider() {
            return pathTypeProvider;
        }

        public PermissionStrategy getPermissionStrategy() {
            return permissionStrategy;
        }

        @NonNull
        public ISchemaContext getSchemaContext() {
            return schemaContext;
        }

        @NonNull
        public SharedPreferencesProvider getSharedPreferencesProvider() {
            return mSharedPreferencesProvider;
        }

        public ITransferGlobalEventToApi getTransferGlobalEventToApi() {
            return transferGlobalEventToApi;
        }

        @Deprecated
        @Nullable
        public TypefaceProvider getTypefaceProvider() {
            return typefaceProvider;
        }

        /**
         * Set by bindRuntime while it holds the portal's bind lock.
         */
        public void setMsiModule(MSIModule msiModule) {
            this.msiModule = msiModule;
        }

        public void setTransferGlobalEventToApi(ITransferGlobalEventToApi transferGlobalEventToApi) {
            this.transferGlobalEventToApi = transferGlobalEventToApi;
        }

        /**
         * Private so that only the enclosing class's Builder creates it.
         */
        private InnerContext() {

        }
    }
}
