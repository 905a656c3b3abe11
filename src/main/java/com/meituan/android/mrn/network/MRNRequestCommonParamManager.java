/*
 * Runs per-bundle JavaScript that works out common request parameters on a dedicated JSCore
 * engine, and lets that script call native MSI APIs. getJSExecutor creates one engine and
 * HandlerThread per key and caches them. addAndExecJSInterface registers the native callbacks
 * RealMSIBatchInvoke, RealParamHandleComplete and RealMRNJSExceptionReport, then runs the script;
 * the script's completion or error releases a latch the caller waits on, and the result is written
 * into the shared context JSONObject. getRequestJsonMap takes the bundle-level or request-level
 * config map from the context, or else from the bundle's meta, cached by name_version. Errors, API
 * cost and network timings are reported asynchronously on cpThreadPool, and the cost and network
 * reports are sampled.
 */
package com.meituan.android.mrn.network;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.facebook.common.logging.FLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.horn.MRNDataPrefetchConfig;
import com.meituan.android.mrn.config.horn.MRNRequestCommonParamConfig;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.module.NetWorkProxyInterface;
import com.meituan.android.mrn.module.utils.MRNInfoUtil;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.msi.MRNApiHookNode;
import com.meituan.android.mrn.msi.MRNApiHookResult;
import com.meituan.android.mrn.msi.MsiApiManager;
import com.meituan.android.mrn.utils.BabelUtil;
import com.meituan.android.mrn.utils.BridgeErrorReportUtil;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.LoganUtil;
import com.meituan.msi.MSI;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MRNRequestCommonParamManager {
    /**
     * Shared source of randomness for the sampling checks in reportMSICostTime and
     * recordNetWorkInfo.
     */
    public static final Random random = new Random();
    /**
     * Every report is submitted here, so JS callbacks and request paths never wait on Babel or
     * dashboard I/O.
     */
    public static ExecutorService cpThreadPool = Jarvis.newCachedThreadPool("mrn-common-param");
    /**
     * Denominator for sampling: a configured rate of 500 hits when nextInt(10000) < 500, about 5%
     * of reports.
     */
    public static final int BASE_SAMPLE_RATE = 10000;
    public static final String UNKNOWN_SOURCE = "unknown";

    /**
     * Script template with two %s slots: the first fills context.MRNRequest and the second is the
     * function that receives context. The wrappers turn arguments into JSON strings before
     * crossing to native code. BatchInvoke calls native synchronously and hands the returned
     * object straight to the callback.
     */
    public static String SCRIPT_MSI_API_CALLS = ";(function (initCommonParam) {\n" +
            "  var BatchInvoke = function(arr, func) {  \n" +
            "    const arrString = JSON.stringify(arr);  \n" +
            "    const funcString = func.toString();  \n" +
            "    var res = RealMSIBatchInvoke(arrString, funcString)\n" +
            "    func(res)\n" +
            "  }\n" +
            "  var ParamHandleComplete = function(arr) {  \n" +
            "    const arrString = JSON.stringify(arr);   \n" +
            "    RealParamHandleComplete(arrString)\n" +
            "  }\n" +
            "  var ExceptionReport = function(error) {  \n" +
            "    RealMRNJSExceptionReport(error)\n" +
            "  }\n" +
            "  var context = {}\n" +
            "  context.MRNRequest = %s\n" +
            "  context.MRNParamHandleComplete = ParamHandleComplete\n" +
            "  context.MSIBatchInvoke = BatchInvoke\n" +
            "  context.MRNJSExceptionReport = ExceptionReport\n" +
            "  initCommonParam(context)\n" +
            "})(%s)";

    // 参数来源类型
    public enum RequestType {
        REQUEST,
        MAPI,
    }

    // 将获取通用参数离线化的信息，存储到对应的bundle身上
    public static final String KEY_BUNDLE_COMMON_CONFIG_MAP = "bundleCpMap";
    // 请求级别通用定制配置信息
    public static final String KEY_REQUEST_COMMON_CONFIG_MAP = "requestCpMap";
    // 配置解析时间
    public static final String KEY_BUNDLE_CONFIG_PARSE_TIME = "configParseTime";

    /**
     * Context key where RealParamHandleComplete stores the string the script reports as its
     * result.
     */
    public static final String KEY_COMMON_PARAM_RESULT = "commonParamResult";
    /**
     * Primary context key for the bundle name; getRequestJsonMap falls back to rn_bundle_name when
     * it is empty.
     */
    public static final String KEY_PRE_FETCH_BUNDLE_NAME = "bundleName";
    /**
     * Property name asked of the debug server for a dev bundle's config.
     */
    public static final String MRN_CONFIG_JS = "mrn.config.js";

    /**
     * Keyed by the string given to getJSExecutor, one engine per key; this class adds entries but
     * does not remove them.
     */
    public static Map<String, JSExecutor> bundle2JSExecutorMap = new ConcurrentHashMap<>();
    public static Map<String, HandlerThread> bundle2HandlerThreadMap = new ConcurrentHashMap<>();
    /**
     * Lets a caller holding an engine find the handler on that engine's own thread and post work
     * to it.
     */
    public static Map<JSExecutor, Handler> jsExecutor2HandlerMap = new ConcurrentHashMap<>();
    /**
     * Shared by all bundles. Key is alias (or name) + "_" + scope + "_" + params JSON; for
     * example, name getStorage with no alias, null scope and params {"key":"a"} gives
     * getStorage__{"key":"a"}.
     */
    public static Map<String, MRNApiHookResult> apiResultCache = new ConcurrentHashMap<>();
    /**
     * One MsiApiManager per bundle name, reused across batches.
     */
    public static Map<String, MsiApiManager> bundle2ApiManagerMap = new ConcurrentHashMap<>();
    /**
     * Keyed by name + "_" + version. Each value holds the parse time and the two config maps
     * written by storeConfig.
     */
    public static Map<String, JSONObject> bundle2ConFigJson = new ConcurrentHashMap<>();

    /**
     * The callbacks are registered before execJS so the script can call them while it runs. The
     * latch is released on completion, on a reported JS error, or on any throw during setup or
     * execution. A caller released from the latch then reads KEY_COMMON_PARAM_RESULT from context,
     * which is absent on the error paths.
     */
    public void addAndExecJSInterface(JSExecutor jsExecutor, MRNBundle bundle, String script, CountDownLatch downLatch, JSONObject context) {
        try {
            addMSIInvokeInterface(jsExecutor, bundle, context);
            jsExecutor.addJavaScriptInterface("RealParamHandleComplete", new JavaScriptInterface() {
                @Override
                public Value exec(Value[] values) {
                    try {
                        // A call with no arguments neither stores a result nor releases the latch.
                        if (values.length > 0) {
                            String result = values[0].string();
                            // The result is stored before countDown, so a thread released by the
                            // latch already sees it.
                            context.put(KEY_COMMON_PARAM_RESULT, result);
                            downLatch.countDown();
                        }
                    } catch (Exception e) {
                        // A failure while reading the argument still releases the latch, so the
                        // waiter does not sit out its full timeout.
                        downLatch.countDown();
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            jsExecutor.addJavaScriptInterface("RealMRNJSExceptionReport", new JavaScriptInterface() {
                @Override
                public Value exec(Value[] values) {
                    // Released before reporting, so the wait ends even if building the report
                    // throws.
                    downLatch.countDown();
                    try {
                        // A null or empty message is not reported, but the latch has already been
                        // released.
                        if (values[0] != null && !TextUtils.isEmpty(values[0].string())) {
                            reportError(bundle,new Exception(values[0].string()),context);
                        }
                    } catch (Exception e) {
                        FLog.e("RealMRNJSExceptionReport", e.getMessage());
                    }
                    return null;
                }
            });
            // Injects MRNPlatform and runs the script only after all three interfaces are in
            // place.
            execJS(script, jsExecutor);
        } catch (Throwable t) {
            // Any throwable from registration or execution ends the wait and is reported with the
            // context's urls.
            downLatch.countDown();
            reportError(bundle,t,context);
        }
    }


    /**
     * Sends one MRNCommonParamJSError event to Babel and to the dashboard, carrying the bundle
     * name and version, the error text, and the url and realUrl from context. A null bundle or
     * exception becomes an empty string.
     */
    private void reportError(MRNBundle bundle, Throwable exception, JSONObject context) {
        cpThreadPool.submit(() -> {
            HashMap<String, Object> options = new HashMap<>();
            options.put("bundle_name", bundle == null ? "" : bundle.name);
            options.put("bundle_version", bundle == null ? "" : bundle.version);
            options.put("errorMsg", exception != null ? exception.toString() : "");
            options.put("url", context.optString("url", ""));
            options.put("realUrl", context.optString("realUrl", ""));
            Log log = new Log.Builder("")
                    .tag("MRNCommonParamJSError")
                    .optional(options)
                    .reportChannel("prism-report-mrn")
                    .value(1L)
                    .lv4LocalStatus(true)
                    .build();
            BabelLogger.log(log);

            MRNDashboard m = MRNDashboard.newInstance();
            for (Map.Entry<String, Object> entry : options.entrySet()) {
                Object o = entry.getValue();
                // Only plain values become tags. A null bundle.name is not an instance of any of
                // these types, so that tag is skipped rather than sent as "null".
                if (o instanceof Number || o instanceof String || o instanceof Boolean || o instanceof List) {
                    m.appendTag(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            m.sendKV("MRNCommonParamJSError", 1f);
        });
    }

    /**
     * Exposes the MRNPlatform global first, so the script can branch on OS, system version, app
     * id, app version and debug state. isDebug is true when the environment is not online. A null
     * executor does nothing.
     */
    public void execJS(String variable, JSExecutor jsExecutor) throws Exception {
        if (jsExecutor == null) {
            return;
        }
        JSONObject platform = new JSONObject();
        platform.put("OS", "android");
        platform.put("systemVersion", Build.VERSION.RELEASE);
        platform.put("appID", BridgeErrorReportUtil.obtainAppId());
        platform.put("appVersion", BridgeErrorReportUtil.getAppVersion());
        platform.put("isDebug", !Environments.isOnline(AppContextGetter.getContext()));
        jsExecutor.injectGlobalJSObject("MRNPlatform", new Value(platform));
        jsExecutor.execJS(variable, UNKNOWN_SOURCE);
    }

    /**
     * Synchronized so concurrent calls for the same key cannot start two threads and engines. The
     * engine is created on its own new HandlerThread, and the caller waits up to 3 seconds. If the
     * wait ends first, the map lookup returns null, while the posted task may still finish later
     * and fill the maps. An empty key returns null.
     */
    public synchronized JSExecutor getJSExecutor(String bundleCache) {
        if (TextUtils.isEmpty(bundleCache)) {
            return null;
        }
        if (bundle2JSExecutorMap.get(bundleCache) != null) {
            return bundle2JSExecutorMap.get(bundleCache);
        }
        HandlerThread handlerThread = new HandlerThread("common_param_" + bundleCache);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        // 同步等待 JSCore 引擎创建
        CountDownLatch downLatch = new CountDownLatch(1);
        // All three maps are filled before countDown, so the lookup after await sees the new
        // engine.
        handler.post(() -> {
            JSExecutor jsExecutor = JSExecutor.create();
            jsExecutor2HandlerMap.put(jsExecutor, handler);
            bundle2JSExecutorMap.put(bundleCache, jsExecutor);
            bundle2HandlerThreadMap.put(bundleCache, handlerThread);
            downLatch.countDown();
        });
        try {
            // The return value of await is not checked; the final map lookup decides the result.
            downLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            FLog.e("MRNRequestCommonParamManager", "js引擎创建超时");

        }
        return bundle2JSExecutorMap.get(bundleCache);
    }



    /**
     * type 0 selects the bundle-level map and type 1 the request-level map; any other type uses
     * key "" and yields null. A value already in context under the key takes precedence. Otherwise
     * the bundle is resolved through the proxy and its config is loaded, so the result is null
     * when no bundle is found.
     */
    public Map<String, String> getRequestJsonMap(JSONObject context, JSONObject resultMap, RequestType requestType, int type, NetWorkProxyInterface netWorkProxyInterface) throws Exception {
        String key = type == 0 ? KEY_BUNDLE_COMMON_CONFIG_MAP : type == 1 ? KEY_REQUEST_COMMON_CONFIG_MAP : "";
        Map<String, String> ret = null;
        if (!context.has(key)) {
            MRNBundle localBundle;
            NetWorkProxyInterface netProxy;
            // DefaultNetWorkProxy is used when the caller supplies no proxy.
            if (netWorkProxyInterface == null) {
                netProxy = new DefaultNetWorkProxy(this);
            } else {
                netProxy = netWorkProxyInterface;
            }
            String bundleName = context.optString(KEY_PRE_FETCH_BUNDLE_NAME);
            if (TextUtils.isEmpty(bundleName)) {
                bundleName = context.optString("rn_bundle_name");
            }
            // The resolved name, possibly empty, is recorded for the caller in resultMap.
            resultMap.put(KEY_PRE_FETCH_BUNDLE_NAME, bundleName);
            localBundle = netProxy.getBundle(bundleName);

            // Debug fallback: with no installed bundle, a placeholder is built only when a debug
            // host applies to this name, so its config can be read from the debug server.
            if (localBundle == null && Environments.getDebug()) {
                String name = getBundleName(context);
                String version = getBundleVersion(context);
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
                    FLog.e("MRNRequestCommonParamManager@getRequestJsonMap", "获取 bundleName、bundleVersion 失败");
                }else if (checkMoreHostCondition(name)){
                    localBundle = new MRNBundle();
                    localBundle.name = name;
                    localBundle.version = version;
                    // The -1 type marks a dev bundle; getCommonParamConfigFromFile checks it to
                    // read from the debug server with no local file.
                    localBundle.bundleType = -1;
                }
            }
            if (localBundle != null) {
                if (type == 0) {
                    ret = getBundleConfig(localBundle);
                } else if (type == 1) {
                    ret = getRequestConfig(localBundle);
                }
            }
        }
        // Runs only when the first branch was skipped, because loading config does not write the
        // key into context. A JSON string is flattened with optString, so {"a":1,"b":{"c":2}}
        // becomes a→"1" and b→"{\"c\":2}". A Map is returned as is through an unchecked cast, and
        // any other type leaves ret null.
        if (context.has(key)) {
            if (context.opt(key) instanceof String) {
                ret = new HashMap<>();
                JSONObject jsonObject = new JSONObject(context.optString(key));
                Iterator<String> itc = jsonObject.keys();
                while (itc.hasNext()) {
                    String k = itc.next();
                    ret.put(k, jsonObject.optString(k));
                }
            } else if (context.opt(key) instanceof Map) {
                ret = (Map<String, String>) context.opt(key);
            }
        }
        return ret;
    }

    /**
     * True when either the global debug host switch is on for this bundle or a non-empty
     * per-bundle debug server host is set.
     */
    public static boolean checkMoreHostCondition(String bundleName) {
        if (MRNDebugManagerFactory.create().isEnableGlobalBundleDebugHost(bundleName)) {
            return true;
        }
        if (!TextUtils.isEmpty(MRNDebugManagerFactory.create().getDebugServerHost(bundleName))) {
            return true;
        }
        return false;
    }

    /**
     * Prefers rn_bundle_name, then bundleName; a null context or neither key gives "".
     */
    public static String getBundleName(JSONObject context){
        if(context == null) {
            return "";
        }
        String bundleName = context.optString("rn_bundle_name", "");
        if(TextUtils.isEmpty(bundleName)) {
            bundleName = context.optString("bundleName", "");
        }
        return bundleName;
    }

    /**
     * Same precedence as getBundleName: rn_bundle_version, then bundleVersion, else "".
     */
    public static String getBundleVersion(JSONObject context){
        if(context == null) {
            return "";
        }
        String bundleVersion = context.optString("rn_bundle_version", "");
        if(TextUtils.isEmpty(bundleVersion)) {
            bundleVersion = context.optString("bundleVersion", "");
        }
        return bundleVersion;
    }

    /**
     * Public variant for request-level failures, taking bundle info from the request JSON. The url
     * comes from bin, else url, and baseUrl is sent only when baseURL is present. It uses the same
     * tag as the private reportError, so both feed one metric.
     */
    public void reportError(JSONObject jsonObject, Throwable e) {
        cpThreadPool.submit(() -> {
            HashMap<String, Object> options = new HashMap<>();
            options.put("bundle_name", TextUtils.isEmpty(jsonObject.optString("rn_bundle_name")) ? jsonObject.optString("bundleName", "") : jsonObject.optString("rn_bundle_name"));
            options.put("bundle_version", TextUtils.isEmpty(jsonObject.optString("rn_bundle_version")) ? jsonObject.optString("bundleVersion", "") : jsonObject.optString("rn_bundle_version"));
            options.put("errorMsg", e != null ? e.toString() : "");
            options.put("url", TextUtils.isEmpty(jsonObject.optString("bin")) ? jsonObject.optString("url", "") : jsonObject.optString("bin"));
            options.put("baseUrl", jsonObject.has("baseURL") ? jsonObject.optString("baseURL") : "");

            Log log = new Log.Builder("")
                    .tag("MRNCommonParamJSError")
                    .optional(options)
                    .reportChannel("prism-report-mrn")
                    .value(1L)
                    .lv4LocalStatus(true)
                    .build();
            BabelLogger.log(log);

            MRNDashboard m = MRNDashboard.newInstance();
            for (Map.Entry<String, Object> entry : options.entrySet()) {
                Object o = entry.getValue();
                if (o instanceof Number || o instanceof String || o instanceof Boolean || o instanceof List) {
                    m.appendTag(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            m.sendKV("MRNCommonParamJSError", 1f);
        });
    }

    /**
     * Returns the cached manager for the bundle name, or creates and caches one. A cached manager
     * gets the new activity reference only when the prefetch config flag is on; otherwise it keeps
     * the reference it was created with. A null bundle or empty name gives null.
     */
    public static MsiApiManager getApiManager(WeakReference<Activity> mActivityRef, MRNBundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.name)) {
            return null;
        }
        MsiApiManager msiApiManager = bundle2ApiManagerMap.get(bundle.name);
        if (msiApiManager != null) {
            if (MRNDataPrefetchConfig.INSTANCE.enableFixActivityNotExist()) {
                msiApiManager.updateActivityRef(mActivityRef);
            }
            return msiApiManager;
        }
        msiApiManager = new MsiApiManager(mActivityRef, bundle);
        bundle2ApiManagerMap.put(bundle.name, msiApiManager);
        return msiApiManager;
    }

    /**
     * Reports one batch's per-call timings together with the summed cost in milliseconds. The
     * sample check runs inside the task, so skipped reports cost only the options map. The list
     * tag is sent as its string form.
     */
    private void reportMSICostTime(MRNBundle bundle, ArrayList<JSONObject> apiCostRecord, long cost) {
        cpThreadPool.submit(() -> {
            HashMap<String, Object> options = new HashMap<>();
            options.put("bundle_name", bundle == null ? "" : bundle.name);
            options.put("bundle_version", bundle == null ? "" : bundle.version);
            options.put("apiCostRecord", apiCostRecord);
            int sampleRate = MRNRequestCommonParamConfig.INSTANCE.getSampleRate();
            // With a configured rate of 100, about 1 in 100 batches is reported.
            boolean sampleHit = random.nextInt(BASE_SAMPLE_RATE) < sampleRate;
            if (!sampleHit) {
                return;
            }
            Log log = new Log.Builder("")
                    .tag("MRNCommonParamAPICostRecord")
                    .optional(options)
                    .reportChannel("prism-report-mrn")
                    .value(cost)
                    .lv4LocalStatus(true)
                    .build();
            BabelLogger.log(log);

            MRNDashboard m = MRNDashboard.newInstance();
            for (Map.Entry<String, Object> entry : options.entrySet()) {
                Object o = entry.getValue();
                if (o instanceof Number || o instanceof String || o instanceof Boolean || o instanceof List) {
                    m.appendTag(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            m.sendKV("MRNCommonParamAPICostRecord", cost);
        });
    }

    /**
     * RealMSIBatchInvoke receives a JSON array of MRNApiHookNode and returns one object mapping
     * each node's alias (or name) to its response. A later node with the same key overwrites an
     * earlier one. On any failure the object built so far is returned.
     */
    public void addMSIInvokeInterface(JSExecutor jsExecutor, MRNBundle bundle, JSONObject context) {
        jsExecutor.addJavaScriptInterface("RealMSIBatchInvoke", new JavaScriptInterface() {
            @Override
            public Value exec(Value[] values) {
                JSONObject ret = new JSONObject();
                long sta = System.currentTimeMillis();
                try {
                    if (values.length > 0) {
                        String page = values[0].string();
                        Type fooType = new TypeToken<List<MRNApiHookNode>>() {
                        }.getType();
                        List<MRNApiHookNode> batchApiList = new Gson().fromJson(page, fooType);
                        MsiApiManager apiManager = getApiManager(null, bundle);
                        ArrayList<JSONObject> apiCostRecord = new ArrayList<>();
                        long totalCost = 0;
                        for (int i = 0; i < batchApiList.size(); i++) {
                            MRNApiHookNode mrnApiHookNode = batchApiList.get(i);
                            // Null entries, such as a literal null in the JSON array, are skipped.
                            if (mrnApiHookNode == null) {
                                continue;
                            }
                            long staCost = System.currentTimeMillis();
                            String key = mrnApiHookNode.aliasName == null ? mrnApiHookNode.name : mrnApiHookNode.aliasName;


                            JsonElement params = mrnApiHookNode.params;
                            String paramsString = params == null ? "" : params.toString();
                            String scope = mrnApiHookNode.scope == null ? "" : mrnApiHookNode.scope;
                            String cacheKey = key + "_" + scope + "_" + paramsString;

                            JSONObject jsonObjectCost = new JSONObject();
                            jsonObjectCost.put("startTime", staCost);
                            jsonObjectCost.put("apiName", mrnApiHookNode.name);
                            jsonObjectCost.put("scope", mrnApiHookNode.scope);
                            MRNApiHookResult result;
                            // getSharedStorageSync is answered directly from MSI shared storage
                            // using params.key, bypassing the manager. Empty data gives {} with no
                            // data member.
                            if (TextUtils.equals("getSharedStorageSync", mrnApiHookNode.name)) {
                                // The cache is read only when the node sets useCache and an entry
                                // exists. A fresh result is still written back below, so later
                                // useCache calls see the newest value.
                                if (apiResultCache.get(cacheKey) != null && mrnApiHookNode.useCache) {
                                    result = apiResultCache.get(cacheKey);
                                } else {
                                    String data = MSI.getSharedStorage(mrnApiHookNode.params.get("key").getAsString());
                                    JsonObject jsonObject = new JsonObject();
                                    if (!TextUtils.isEmpty(data)) {
                                        jsonObject.addProperty("data", data);
                                    }
                                    result = new MRNApiHookResult(mrnApiHookNode);
                                    result.setResponse(jsonObject);
                                }
                            } else {
                                if (apiResultCache.get(cacheKey) != null && mrnApiHookNode.useCache) {
                                    result = apiResultCache.get(cacheKey);
                                } else {
                                    result = apiManager.getResponseData(mrnApiHookNode, null);
                                }
                            }
                            // The response is then converted. A Gson object whose only member is
                            // nameValuePairs is unwrapped through removeNameValuePairsAndMerge, a
                            // null response becomes {}, and any other response is re-parsed from
                            // its JSON text.
                            apiResultCache.put(cacheKey, result);
                            // BatchInvoke
                            ret.put(key, result.getResponse() != null && result.getResponse().has("nameValuePairs") && result.getResponse().size() == 1 ? removeNameValuePairsAndMerge(result.getResponse().getAsJsonObject("nameValuePairs")) : (result.getResponse() == null ? new JSONObject() : new JSONObject(result.getResponse().toString())));


                            // Per-call cost includes cache hits. The sum also sets the length of
                            // the debug timeline event that starts at sta.
                            long cost = System.currentTimeMillis() - staCost;
                            totalCost += cost;
                            jsonObjectCost.put("cost", cost);
                            apiCostRecord.add(jsonObjectCost);
                        }
                        // One sampled cost report per batch, after all nodes are processed.
                        reportMSICostTime(bundle, apiCostRecord, totalCost);
                        // 开启 debug 也在这卡上一个时间线
                        MRNDebugManagerFactory.create().printCustomStepEvent(sta, sta + totalCost, "MRNCommonParamAPICostRecord",
                                page == null ? "msiMessage" : page);
                    }
                } catch (Throwable t) {
                    // A throw stops the loop; entries already placed in ret are still returned to
                    // the script.
                    reportError(bundle,t,context);
                }
                return new Value(ret);
            }
        });
    }

    /**
     * Turns an object whose nested objects keep their members under a nameValuePairs member into a
     * plain JSONObject. For example, {"a":1,"b":{"nameValuePairs":{"c":"x"}}} becomes
     * {"a":1,"b":{"c":"x"}}. Arrays and JSON nulls are dropped. A nested object without
     * nameValuePairs makes the inner call throw on the null argument, which that call catches, so
     * the key becomes {}.
     */
    public static JSONObject removeNameValuePairsAndMerge(JsonObject nameValuePairs) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : nameValuePairs.keySet()) {
                JsonElement value = nameValuePairs.get(key);
                if (value.isJsonPrimitive()) {
                    JsonPrimitive primitive = (JsonPrimitive) value;
                    if (primitive.isBoolean()) {
                        jsonObject.put(key, primitive.getAsBoolean());
                    } else if (primitive.isNumber()) {
                        jsonObject.put(key, primitive.getAsNumber());
                    } else if (primitive.isString()) {
                        jsonObject.put(key, primitive.getAsString());
                    }
                } else if (value.isJsonObject()) {
                    jsonObject.put(key, removeNameValuePairsAndMerge(value.getAsJsonObject().getAsJsonObject("nameValuePairs")));
                }
            }
        } catch (Exception e) {
            FLog.e("removeNameValuePairsAndMerge", "failed");
        }
        return jsonObject;
    }


    /**
     * Reports a network or config timing under the metric name msg. A cost of -1 means the
     * bundle's stored configParseTime is used, or 0 when it is absent. The report is sampled like
     * the API cost report.
     */
    public void recordNetWorkInfo(JSONObject jsonObject, String key, String path, String msg, long cost) {
        cpThreadPool.submit(() -> {
            long costF = cost;
            Map<String, Object> options = getBaseOptions(jsonObject);
            options.put("configName", key);
            options.put("url", path);
            if (costF == -1) {
                costF = 0;
                if (jsonObject.has(KEY_BUNDLE_CONFIG_PARSE_TIME)) {
                    try {
                        costF = jsonObject.getLong(KEY_BUNDLE_CONFIG_PARSE_TIME);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            int sampleRate = MRNRequestCommonParamConfig.INSTANCE.getSampleRate();
            boolean sampleHit = random.nextInt(BASE_SAMPLE_RATE) < sampleRate;
            if (!sampleHit) {
                return;
            }
            Log log = new Log.Builder("")
                    .tag(msg)
                    .optional(options)
                    .reportChannel("prism-report-mrn")
                    .value(costF)
                    .lv4LocalStatus(true)
                    .build();
            BabelLogger.log(log);

            MRNDashboard m = MRNDashboard.newInstance();
            for (Map.Entry<String, Object> entry : options.entrySet()) {
                Object o = entry.getValue();
                if (o instanceof Number || o instanceof String || o instanceof Boolean || o instanceof List) {
                    m.appendTag(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            m.sendKV(msg, costF);
        });
    }

    /**
     * Starts from the dashboard's base metric options and adds bundle name, version and component
     * name when the JSON is present.
     */
    private Map<String, Object> getBaseOptions(JSONObject jsonObject) {
        Map<String, Object> options = MRNDashboard.getMetricsBaseOption();
        if (jsonObject != null) {
            options.put("bundle_name", jsonObject.optString("rn_bundle_name"));
            options.put("bundle_version", jsonObject.optString("rn_bundle_version"));
            options.put("component_name", jsonObject.optString("rn_bundle_component_name"));
        }
        return options;
    }


    /**
     * Serves the name_version cache when it holds a non-null map. Otherwise the config is loaded
     * from file via storeConfig, and an empty map is returned when loading fails. A failed load is
     * not cached, so the next call reads the file again.
     */
    public static Map getBundleConfig(MRNBundle bundle) {
        if (bundle2ConFigJson.containsKey(bundle.name + "_" + bundle.version)) {
            JSONObject jsonObject = bundle2ConFigJson.get(bundle.name + "_" + bundle.version);
            if (jsonObject.opt(KEY_BUNDLE_COMMON_CONFIG_MAP) != null) {
                return (Map) jsonObject.opt(KEY_BUNDLE_COMMON_CONFIG_MAP);
            }
        }
        MRNBundle mrnBundle = storeConfig(bundle);
        if (mrnBundle == null) {
            return new HashMap();
        }
        return mrnBundle.bundleConfigMap;
    }



    /**
     * Same lookup order as getBundleConfig, returning the stored parse time, or 0 when the config
     * cannot be loaded.
     */
    public static Long getParseTime(MRNBundle bundle) {
        if (bundle2ConFigJson.containsKey(bundle.name + "_" + bundle.version)) {
            JSONObject jsonObject = bundle2ConFigJson.get(bundle.name + "_" + bundle.version);
            if (jsonObject.has(KEY_BUNDLE_CONFIG_PARSE_TIME)) {
                return jsonObject.optLong(KEY_BUNDLE_CONFIG_PARSE_TIME);
            }
        }
        MRNBundle mrnBundle = storeConfig(bundle);
        if (mrnBundle == null) {
            return 0L;
        }
        return mrnBundle.configParseTime;
    }

    /**
     * Request-level counterpart of getBundleConfig, with the same cache, reload and empty-map
     * rules.
     */
    public static Map getRequestConfig(MRNBundle bundle) {
        if (bundle2ConFigJson.containsKey(bundle.name + "_" + bundle.version)) {
            JSONObject jsonObject = bundle2ConFigJson.get(bundle.name + "_" + bundle.version);
            if (jsonObject.opt(KEY_REQUEST_COMMON_CONFIG_MAP) != null) {
                return (Map) jsonObject.opt(KEY_REQUEST_COMMON_CONFIG_MAP);
            }
        }
        MRNBundle mrnBundle = storeConfig(bundle);
        if (mrnBundle == null) {
            return new HashMap();
        }
        return mrnBundle.requestConfigMap;
    }




    /**
     * Loads the config and caches it under name_version only on success. A null map leaves its key
     * absent in the cached JSONObject, so the map getters fall through and reload from file on
     * each call.
     */
    public static MRNBundle storeConfig(MRNBundle bundle) {
        MRNBundle mrnBundle = getCommonParamConfigFromFile(bundle);
        JSONObject jsonObject = new JSONObject();
        if (mrnBundle != null) {
            try {
                jsonObject.put(KEY_BUNDLE_CONFIG_PARSE_TIME, mrnBundle.configParseTime);
                jsonObject.put(KEY_BUNDLE_COMMON_CONFIG_MAP, mrnBundle.bundleConfigMap);
                jsonObject.put(KEY_REQUEST_COMMON_CONFIG_MAP, mrnBundle.requestConfigMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bundle2ConFigJson.put(bundle.name + "_" + bundle.version, jsonObject);
        }
        return mrnBundle;
    }

    /**
     * For a dev bundle (type -1 in debug), the config text comes from the debug server and is
     * parsed with no bundle file. Otherwise the installed bundle's meta is read and its path is
     * passed along. A parse failure is sent to Babel, and both that case and empty meta return
     * null.
     */
    public static MRNBundle getCommonParamConfigFromFile(MRNBundle bundle) {
        String key = MRN_CONFIG_JS;
        String meataInfo;
        if (bundle.bundleType == -1 && Environments.getDebug()) {
            // dev 模式
            meataInfo = MRNDebugManagerFactory.create().getDebugServerProperties(key);
        } else {
            meataInfo = MRNInfoUtil.readMeta(bundle);
        }
        if (!TextUtils.isEmpty(meataInfo)) {
            try {
                JSONObject jsonObject = ConversionUtil.parseJsonString(meataInfo);
                if (bundle.bundleType == -1 && Environments.getDebug()) {
                    // dev 模式
                    return (bundle.getBundleWithConfig(jsonObject, bundle, null, true));
                } else {
                    return bundle.getBundleWithConfig(jsonObject, bundle, new File(bundle.getBundlePath()), true);
                }
            } catch (Throwable throwable) {
                BabelUtil.babel("mrn_fromFile_bundle_error", throwable);
            }
        }
        // Logged only when no config could be produced, either because the meta was empty or
        // because parsing failed.
        LoganUtil.i("[MRNBundle@fromDioFile]", "fromFile null");
        return null;

    }
}
