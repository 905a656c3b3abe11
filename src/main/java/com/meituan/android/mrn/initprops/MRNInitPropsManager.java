/*
 * Keeps one init-props parser per bundle name and version in a concurrent map. It creates each
 * parser on first use and hands each load request to it, either directly or on a three-thread
 * pool. A request that cannot get a parser is answered with an error and the environment failure
 * type. Static helpers build tag maps from bundle name, version and component and send them both
 * as dashboard key-value metrics and as log entries. These cover total load cost, success or
 * failure, and how long a caller waited for the result.
 */
package com.meituan.android.mrn.initprops;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.flowopt.MRNPageStartupOptimizationManager;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.msi.MRNMsiApiStepInfo;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * InitPros参数处理的管理类,管理从下载，解析到使用的整个流程
 */
public class MRNInitPropsManager {

    /**
     * Lazily created singleton; see getInstance.
     */
    private static MRNInitPropsManager instance;
    /**
     * Parsers keyed by name_version (see getInitPropsParerKey); a concurrent map lets
     * getInitPropsParer read without a lock while getInitPropsParerWithCreate serializes creation.
     */
    private Map<String, MRNInitPropsParser> initPropsParserMap;
    private ExecutorService executorService;

    private MRNInitPropsManager() {
        initPropsParserMap = new ConcurrentHashMap<>();
        // Runs startLoad tasks; at most three loads run at once and further tasks wait in the
        // queue.
        executorService = Jarvis.newFixedThreadPool("mrn-init-props", 3);
    }

    public static MRNInitPropsManager getInstance() {
        // Double-checked creation: the outer check avoids locking once the instance exists, and
        // the inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (MRNInitPropsManager.class) {
                if (instance == null) {
                    instance = new MRNInitPropsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上报初始化耗时
     *
     * @param bundleName
     * @param component
     * @param stepInfoDTOList
     */
    public static void reportMRNInitPropsCostTime(String bundleName, String bundleVersion, String component, long startTime, List<MRNMsiApiStepInfo> stepInfoDTOList) {
        // Captured on the calling thread, so the metric is stamped with the time of the call
        // rather than the time the async task runs.
        long dateTime = System.currentTimeMillis();
        MRNPageStartupOptimizationManager.getInstance().logASync(() -> {
            Map<String, Object> optional = new HashMap<>();
            optional.put("bundle_name", bundleName);
            optional.put("bundle_version", bundleVersion);
            optional.put("component", component);
            // Measured inside the task, so totalCost includes any delay before the async logger
            // runs this lambda; startTime must come from currentTimeMillis for the difference to
            // make sense.
            long totalCost = System.currentTimeMillis() - startTime;
            optional.put("totalCost", String.valueOf(totalCost));
            if (stepInfoDTOList != null && stepInfoDTOList.size() > 0) {
                try {
                    // A serialization failure is swallowed so the metric is still sent, only
                    // without apiCostRecord.
                    String api_problem = new Gson().toJson(stepInfoDTOList);
                    if (!TextUtils.isEmpty(api_problem)) {
                        optional.put("apiCostRecord", api_problem);
                    }
                } catch (Exception ex) {

                }
            }
            MRNDashboard _dashboard =  MRNDashboard.newInstance();
            for (Map.Entry<String,Object> entry : optional.entrySet()) {
                // apiCostRecord is kept out of the dashboard tags and goes only into the log
                // entry's optional map; every other value here is a String, so the cast holds.
                if(!TextUtils.equals("apiCostRecord",entry.getKey())) {
                    _dashboard.appendTag(entry.getKey(),(String)entry.getValue());
                }
            }
            // Sends totalCost as the value, with the captured dateTime as its timestamp.
            _dashboard.sendKV("MRNInitPropsCostTime", totalCost, dateTime);
            Log _log = new Log.Builder("")
                    .tag("MRNInitPropsCostTime")
                    .optional(optional)
                    .reportChannel("prism-report-mrn")
                    .value(totalCost)
                    .lv4LocalStatus(true)
                    .build();
            BabelLogger.log(_log);
        });
    }

    /**
     * 上报获取InitProps 的结果
     *
     * @param bundleName
     * @param component
     * @param failType   IDynamicPropsCallback.FAIL_TYPE_NONE:没有失败，1:超时失败，2:解析失败
     */
    public static void reportMRNInitPropsSuccessRate(String bundleName, String bundleVersion, String component, int failType) {
        Map<String, Object> optional = new HashMap<>();
        optional.put("bundle_name", bundleName);
        optional.put("bundle_version", bundleVersion);
        optional.put("component", component);
        // failType is stored as an Integer, which is why the tag loop below uses String.valueOf
        // instead of a cast.
        optional.put("failType", failType);
        // Encodes success as 1 for FAIL_TYPE_NONE and 0 for any failure; for example, failType 1
        // (timeout) sends 0.
        int value = failType == IDynamicPropsCallback.FAIL_TYPE_NONE ? 1 : 0;


        MRNDashboard _dashboard =  MRNDashboard.newInstance();
        for (Map.Entry<String,Object> entry : optional.entrySet()) {
            _dashboard.appendTag(entry.getKey(),String.valueOf(entry.getValue()));
        }
        // Unlike the cost report, this metric send and the log below both run synchronously on the
        // caller's thread.
        _dashboard.sendKV("MRNInitPropsSuccess", value);
        Log _log = new Log.Builder("")
                .tag("MRNInitPropsSuccess")
                .optional(optional)
                .reportChannel("prism-report-mrn")
                .value(value)
                .lv4LocalStatus(true)
                .build();
        BabelLogger.log(_log);
    }

    //记录等待时长。
    public static void reportMRNInitPropsWaitTime(String bundleName, String bundleVersion, String component, long waitTime) {
        // Captured before the async hand-off so the metric timestamp is the time of the report
        // call.
        long dateTime = System.currentTimeMillis();
        Map<String, Object> optional = new HashMap<>();
        optional.put("bundle_name", bundleName);
        optional.put("bundle_version", bundleVersion);
        optional.put("component", component);
        optional.put("waitTime", String.valueOf(waitTime));

        MRNDashboard _dashboard =  MRNDashboard.newInstance();
        for (Map.Entry<String,Object> entry : optional.entrySet()) {
            // This map never holds apiCostRecord, so every entry becomes a tag.
            if(!TextUtils.equals("apiCostRecord",entry.getKey())) {
                _dashboard.appendTag(entry.getKey(),(String)entry.getValue());
            }
        }
        // Only the metric send is deferred; the log entry below is written on the calling thread.
        MRNPageStartupOptimizationManager.getInstance().logASync(() -> {
            _dashboard.sendKV("MRNInitPropsWaitTime", waitTime, dateTime);
        });
        Log _log = new Log.Builder("")
                .tag("MRNInitPropsWaitTime")
                .optional(optional)
                .reportChannel("prism-report-mrn")
                .value(waitTime)
                .lv4LocalStatus(true)
                .build();
        BabelLogger.log(_log);


    }

    /**
     * 获取initPropsParser
     *
     * @param bundleName    bundle_name
     * @param bundleVersion bundle_version
     * @return initPropsParser
     */
    public MRNInitPropsParser getInitPropsParer(String bundleName, String bundleVersion) {
        // Lookup only: it never creates a parser, so it returns null until a load or
        // getInitPropsParerWithCreate has registered one for this name and version.
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }
        String key = getInitPropsParerKey(bundleName, bundleVersion);
        if (initPropsParserMap.containsKey(key)) {
            return initPropsParserMap.get(key);
        }
        return null;
    }

    /**
     * 获取或创建initPropsParser
     *
     * @param bundle  MRNBundle
     * @param context context
     * @return initPropsParser
     */
    public synchronized MRNInitPropsParser getInitPropsParerWithCreate(MRNBundle bundle, Context context) {
        // Being synchronized, the check-then-put below runs once per key, so concurrent callers
        // for the same bundle get the same parser.
        if (bundle == null || TextUtils.isEmpty(bundle.name)) {
            return null;
        }
        String key = getInitPropsParerKey(bundle.name, bundle.version);
        if (initPropsParserMap.containsKey(key)) {
            return initPropsParserMap.get(key);
        }
        // loadConfigAndParser passes the application context here, not an activity.
        MRNInitPropsParser initPropsParser = new MRNInitPropsParser(bundle, context);
        initPropsParserMap.put(key, initPropsParser);
        return initPropsParser;
    }

    /**
     * 加载配置和解析
     *
     * @param bundle 传参的bundle
     * @param url    传参的url
     */
    public void loadConfigAndParser(WeakReference<Activity> activity, MRNBundle bundle, String componentName, Uri url, IDynamicPropsCallback callback) {
        // Together with the parser's own synchronized loadConfigAndParser, this makes loads for
        // the same bundle name and version run one after another.
        MRNInitPropsParser parser = getInitPropsParerWithCreate(bundle, AppContextGetter.getContext());
        if (parser != null) {
            parser.loadConfigAndParser(activity, componentName, url, callback);
        } else {
            if (callback != null) {
                // A null bundle or one without a name yields CODE_ERROR with FAIL_TYPE_ENV and no
                // props or step info.
                callback.onResult(IDynamicPropsCallback.CODE_ERROR, IDynamicPropsCallback.FAIL_TYPE_ENV, null,null);
            }
        }
    }

    /**
     * 移除对应的MRNLoadParser
     *
     * @param bundle 传参的bundle
     */
    public void removeInitPropsParer(MRNBundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.name)) {
            return;
        }
        String key = getInitPropsParerKey(bundle.name, bundle.version);
        // After removal, the next load for this name and version creates a fresh parser with empty
        // config and loaded-file caches.
        if (initPropsParserMap.containsKey(key)) {
            initPropsParserMap.remove(key);
        }
    }

    private String getInitPropsParerKey(String bundleName, String bundleVersion) {
        // For example, name foo and version 1.2 give foo_1.2; a null version gives foo_null.
        return String.format("%s_%s", bundleName, bundleVersion);
    }

    //在异步线程load 配置文件和解析
    public void startLoad(WeakReference<Activity> activity, MRNBundle bundle, String componentName,
                          Uri url, IDynamicPropsCallback callback) {
        // Returns immediately and the returned Future is discarded, so the callback is the
        // caller's only way to learn the outcome.
        executorService.submit(() -> {
            loadConfigAndParser(activity, bundle, componentName, url, callback);
        });
    }
}
