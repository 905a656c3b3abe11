/*
 * Turns a bundle's init-properties JSON config into a map of props for one component. A load picks
 * a file name from the component and reads that file once per parser, from the debug server for
 * bundleType -1 in debug mode and otherwise from the bundle directory. When the component file is
 * absent, it falls back to the shared init_properties.json and caches the parsed config by file
 * name. String values in the config's initProps are resolved by DynamicParamUtils against the URL,
 * the results of the configured API hooks and a set of common app and device parameters; other
 * values are copied as JSON elements. The props, with timing steps for the load and each hook, go
 * to the callback.
 */
package com.meituan.android.mrn.initprops;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.config.horn.MRNDataPrefetchConfig;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory;
import com.meituan.android.mrn.dynamicparam.DynamicParamUtils;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.msi.MRNApiHookNode;
import com.meituan.android.mrn.msi.MRNApiHookResult;
import com.meituan.android.mrn.msi.MRNMsiApiStepInfo;
import com.meituan.android.mrn.msi.MsiApiManager;
import com.meituan.android.mrn.utils.FileUtil;
import com.meituan.dio.easy.DioFile;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRNInitPropsParser {

    /**
     * Shared by all parsers and built once; only uuid is refreshed on each call.
     */
    private static volatile ConcurrentHashMap<String, Object> COMMON_PARAMS;
    public static final String BUNDLE_INIT_PROPS_PREFIX = "init_properties_";
    public static final String BUNDLE_INIT_PROPS_SUFFIX = ".json";
    public static final String COMMON_BUNDLE_INIT_PROPS = "init_properties.json";
    public static final Gson GSON = new Gson();
    private static final String TAG = "[MRNInitPropsParser]";
    private Context mContext;
    private MRNBundle mrnBundle;
    private MsiApiManager msiApiManager;
    /**
     * Parsed configs by file name; after a fallback, a component's entry is the same object as the
     * shared file's entry.
     */
    private ConcurrentHashMap<String, MRNInitPropsConfig> initPropsConfigHashMap;
    /**
     * Marks file names already attempted, so a missing or broken file is not read again on later
     * loads by this parser.
     */
    private ConcurrentHashMap<String, Boolean> loadedMap;

    public MRNInitPropsParser(MRNBundle bundle, Context context) {
        this.mrnBundle = bundle;
        this.mContext = context;
        loadedMap = new ConcurrentHashMap<>();
        initPropsConfigHashMap = new ConcurrentHashMap<>();
    }


    /**
     * 生成dynamicParser 需要的 自带参数
     *
     * @return 返回共同的自带参数
     */
    static Map<String, Object> getAndInitCommonParams() {
        if (COMMON_PARAMS == null) {
            synchronized (MRNInitPropsParser.class) {
                if (COMMON_PARAMS == null) {
                    ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
                    IAppProvider appProvider = AppProvider.instance();
                    // Without an app provider, the app identity keys are simply absent from the
                    // map.
                    if (appProvider != null) {
                        params.put("uuid", appProvider.getUUID());
                        params.put("appId", appProvider.getAppId());
                        params.put("appName", appProvider.getAppName());
                        params.put("appVersion", appProvider.getVersionName());
                        params.put("buildNumber", appProvider.getBuildNumber());
                    }
                    params.put("mrnVersion", "3.1256.201");
                    params.put("osVersion", Build.VERSION.RELEASE);
                    params.put("deviceManufacturer", Build.BRAND);
                    params.put("deviceModel", Build.MODEL);
                    COMMON_PARAMS = params;
                }

            }
        }
        // Refreshed on every call, outside the lock, so a uuid that changes after the first build
        // is picked up; with no provider an empty string is written.
        COMMON_PARAMS.put("uuid", AppProvider.instance() != null ? AppProvider.instance().getUUID() : "");
        return COMMON_PARAMS;
    }


    private MsiApiManager getMsiApiManager(WeakReference<Activity> activity) {
        // Created on first use with the first activity reference given, then reused for all later
        // loads of this bundle.
        if (msiApiManager == null) {
            msiApiManager = new MsiApiManager(activity, mrnBundle);
        }
        //按配置开关更新 Activity 引用
        if (MRNDataPrefetchConfig.INSTANCE.enableFixActivityNotExist()) {
            // When the switch is off, the activity reference from the first load stays in use.
            msiApiManager.updateActivityRef(activity);
        }
        return msiApiManager;
    }

    /**
     * 加载配置
     *
     * @param msg 传参
     * @return 返回是否加载成功
     */
    boolean loadConfig(String msg, String fileName) {
        // Empty text or an empty name counts as success with nothing cached, so an empty config
        // file never reports a config error.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(fileName)) {
            return true;
        }
        try {
            Type type = new TypeToken<MRNInitPropsConfig>() {
            }.getType();
            // Gson returns null for the JSON text null; nothing is cached then, but the result is
            // still true.
            MRNInitPropsConfig object = GSON.fromJson(msg, type);
            if (object != null) {
                initPropsConfigHashMap.put(fileName, object);
            }
            return true;
        } catch (Throwable ex) {
            // Malformed JSON or a type mismatch ends here and returns false, which the load
            // reports as FAIL_TYPE_CONFIG_ERROR only if no props were produced.
            FLog.h(TAG, "loadConfig error", ex);
        }
        return false;
    }

    /**
     * 加载配置和解析
     *
     * @param componentName 加载的组件名
     * @param url           加载的url
     */
    public synchronized void loadConfigAndParser(WeakReference<Activity> activity, String componentName, Uri url, IDynamicPropsCallback callback) {
        try {
            MRNMsiApiStepInfo initApiInfoDTO = new MRNMsiApiStepInfo("MRNInitPropsLoad", "mrn");
            initApiInfoDTO.startTime = System.currentTimeMillis();
            boolean tempResult = true;
            String fileName = COMMON_BUNDLE_INIT_PROPS;
            // For example, component home reads init_properties_home.json, while an empty
            // component name reads the shared init_properties.json.
            if (!TextUtils.isEmpty(componentName)) {
                fileName = String.format("%s%s%s", BUNDLE_INIT_PROPS_PREFIX, componentName, BUNDLE_INIT_PROPS_SUFFIX);
            }
            // Only the first load of a file name reads it; later calls skip reading and tempResult
            // stays true, so a parse failure is reported only once.
            if ((loadedMap.get(fileName) == null || !loadedMap.get(fileName))) {
                if (mrnBundle.bundleType == -1 && Environments.getDebug()) {
                    //加载服务器返回的配置文件
                    String _msg = MRNDebugManagerFactory.create().getDebugServerProperties(fileName);
                    tempResult = loadConfig(_msg, fileName);
                } else {
                    tempResult = loadConfigWithFileName(componentName, fileName);
                }
                // Set whether or not loading succeeded.
                loadedMap.put(fileName, true);
            }
            // cost covers only reading and parsing the config, not hook calls or value resolution.
            initApiInfoDTO.cost = System.currentTimeMillis() - initApiInfoDTO.startTime;
            Map<String, MRNApiHookResult> hookResultMap = null;
            MRNInitPropsConfig parserConfig = initPropsConfigHashMap.get(fileName);
            Map<String, Object> initProps = new HashMap<>();
            //先看是否有配置文件
            if (parserConfig != null && parserConfig.initProps != null && parserConfig.initProps.size() > 0) {
                boolean hasReplaceParser = false;
                //看是否有接口钩子
                if (parserConfig.hook != null && parserConfig.hook.size() > 0) {
                    // Hooks are fetched before any key is resolved, so every string value can use
                    // their results.
                    hookResultMap = getMsiApiManager(activity).getApiResponse(parserConfig.hook, url);
                }
                if (hookResultMap == null) {
                    // An empty map lets value resolution and step collection proceed when no hooks
                    // are configured or none returned.
                    hookResultMap = new HashMap<>();
                }
                JsonObject replaceMap = parserConfig.initProps;
                for (String key : replaceMap.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    JsonElement value = replaceMap.get(key);
                    hasReplaceParser = false;
                    //看是不是可以dynamicParser的参数
                    if (value.isJsonPrimitive() && (value.getAsJsonPrimitive().isString())) {
                        // Every string value goes through dynamic resolution; a null result drops
                        // the key instead of storing the raw string.
                        Object object = DynamicParamUtils.getDynamicValueFromUrlAndMsi(value.getAsString(), hookResultMap, parserConfig.hook, url, getMsiApiManager(activity), getAndInitCommonParams());
                        if (object != null) {
                            initProps.put(key, object);
                        }
                        // Set even when resolution gives null, so the raw string is never used as
                        // a fallback.
                        hasReplaceParser = true;
                    }
                    if (!hasReplaceParser) {
                        //将配置的值
                        initProps.put(key, value);
                    }
                }
            }
            if (callback != null) {
                // The config load step comes first, followed by one entry for each hook result
                // that carries step info.
                List<MRNMsiApiStepInfo> stepInfoList = new ArrayList<>();
                stepInfoList.add(initApiInfoDTO);
                if (hookResultMap != null && hookResultMap.size() > 0) {
                    for (Map.Entry<String, MRNApiHookResult> entry : hookResultMap.entrySet()) {
                        if (entry.getValue() == null || entry.getValue().getMsiApiStepInfo() == null) {
                            continue;
                        }
                        stepInfoList.add(entry.getValue().getMsiApiStepInfo());
                    }
                }

                // A config error is reported only when parsing failed and no props came out; any
                // props at all count as success.
                if (!tempResult && initProps.isEmpty()) {
                    callback.onResult(IDynamicPropsCallback.CODE_ERROR, IDynamicPropsCallback.FAIL_TYPE_CONFIG_ERROR, initProps, stepInfoList);
                } else {
                    callback.onResult(IDynamicPropsCallback.CODE_SUCCESS, IDynamicPropsCallback.FAIL_TYPE_NONE, initProps, stepInfoList);
                }
            }
        } catch (Throwable ex) {
            // Any throwable during loading or resolution becomes CODE_ERROR with FAIL_TYPE_ENV,
            // with no props or steps.
            if (callback != null) {
                callback.onResult(IDynamicPropsCallback.CODE_ERROR, IDynamicPropsCallback.FAIL_TYPE_ENV, null,null);
            }
            FLog.h(TAG, "loadConfigAndParser error", ex);
        }
    }


    /**
     * Reads the component file from the bundle path. When that file is absent, it falls back to
     * the shared file and reuses its config if that config lists the component or has no component
     * list.
     */
    boolean loadConfigWithFileName(String componentName, String fileName) {
        DioFile bundleProperties = new DioFile(mrnBundle.getBundlePath(), fileName);
        if (bundleProperties.exists()) {
            String msg = FileUtil.readAllText(bundleProperties);
            return loadConfig(msg, fileName);
        } else {
            // A missing shared file is not an error when it is the file being loaded.
            if (TextUtils.equals(fileName, COMMON_BUNDLE_INIT_PROPS)) {
                return true;
            }
            boolean result = true;
            // Skipped only when an earlier load already loaded the shared file under its own name;
            // otherwise it is read again here, even if another component's fallback has already
            // read it.
            if (loadedMap.get(COMMON_BUNDLE_INIT_PROPS) == null || !loadedMap.get(COMMON_BUNDLE_INIT_PROPS)) {
                //加载bundle包中的配置文件
                DioFile bundleFile = new DioFile(mrnBundle.getBundlePath(), COMMON_BUNDLE_INIT_PROPS);
                if (!bundleFile.exists()) {
                    // Without a shared file, the load succeeds with nothing cached, so the
                    // component yields no props.
                    return true;
                }
                String msg = FileUtil.readAllText(bundleFile);
                result = loadConfig(msg, COMMON_BUNDLE_INIT_PROPS);
            }

            MRNInitPropsConfig parserConfig = initPropsConfigHashMap.get(COMMON_BUNDLE_INIT_PROPS);
            // A null components list applies the shared config to every component; for example,
            // components [home] lets home reuse it but not detail.
            if (parserConfig != null && (parserConfig.components == null || parserConfig.components.contains(componentName))) {
                // Stored under the component's file name so the caller's lookup by fileName finds
                // it.
                initPropsConfigHashMap.put(fileName, parserConfig);
            }
            return result;
        }

    }

}
