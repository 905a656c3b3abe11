/*
 * Records debug data for request prefetching while PrefetchManager's isDebug is set: per-page
 * lists of PrefetchModel, log lines, executed scripts, and field-by-field differences between
 * configured and actual request parameters. A boolean kept in CIPStorageCenter remembers whether
 * the debug overlay service should run; openDebug, closeDebug and toggleDebug start or stop that
 * service and update the flag. Each activity resume closes the current page's model list into
 * pageList and raises isNewPage, which the next match or misMatch call uses to reset the per-page
 * comparison lists. prefetchFromLocalServer resolves a debug server host, downloads its config
 * over HTTP and passes it to the prefetch provider.
 */
package com.meituan.android.mrn.pndebug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.Keep;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.debug.BundleDebugServerHostManager;
import com.meituan.android.mrn.debug.MRNDebugManagerImpl;
import com.meituan.android.mrn.debug.aop.MRNLogSubscribeAop;
import com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory;
import com.meituan.android.mrn.prefetch.IPrefetchDebugManager;
import com.meituan.android.mrn.prefetch.PrefetchLog;
import com.meituan.android.mrn.prefetch.PrefetchManager;
import com.meituan.android.mrn.prefetch.PrefetchModel;
import com.meituan.android.mrn.router.MRNURL;
import com.sankuai.meituan.android.ui.widget.MessageBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DebugManager implements IPrefetchDebugManager {

    /**
     * Storage channel name passed to CIPStorageCenter.instance.
     */
    public static final String PRENETWORK_DEBUG = "mrn_prenetwork_debug";
    /**
     * Key under which the open or closed state of the debug overlay is stored.
     */
    public static final String DEBUG_KEY = "mrn_prenetwork_debug_open";

    private static DebugManager sInstance;

    /**
     * The instance is created on first use, and synchronized makes concurrent first calls share
     * it; instance methods such as init also go through here.
     */
    public static synchronized DebugManager getInstance() {
        if (sInstance == null) {
            sInstance = new DebugManager();
        }
        return sInstance;
    }

    /**
     * Raised on a resume that closed a non-empty page, and cleared by the first match or misMatch
     * call after it.
     */
    private static boolean isNewPage;
    /**
     * In-memory copy of the stored flag, loaded once by initStorage and then changed only by
     * saveOpenDebugFlag.
     */
    private static boolean isOpenDebug;
    /**
     * Finished pages, each holding the models recorded between two resumes; pageValidCountList
     * holds one valid count per page at the same index.
     */
    private List<List<PrefetchModel>> pageList = new ArrayList<>();
    private List pageValidCountList = new ArrayList();
    /**
     * Valid-match count for the page still being recorded, raised by sendValidCount and reset to 0
     * on resume.
     */
    private int pageValidCount = 0;
    private List<PrefetchModel> pageModelList = new ArrayList<>();
    /**
     * Stays null until initStorage runs, and saveOpenDebugFlag writes through it, so initStorage
     * must come first.
     */
    private static CIPStorageCenter cipStorageCenter;
    private List<LogInfo> logList = new ArrayList<>();
    public String misSchemaUrl = null;
    /**
     * requestCompareList gets one config and actual pair per misMatch call; collectRequestMismatch
     * moves those pairs into pageCompareList.
     */
    public List<Map> pageCompareList = new ArrayList<>();
    public List<Map> requestCompareList = new ArrayList<>();
    public List<JsInfo> jsInfos = new ArrayList<>();
    public List<MismatchInfo> mismatchInfoList = new ArrayList<>();

    /**
     * Only the first call opens storage and reads the flag; later calls keep the in-memory value,
     * which stays authoritative from then on.
     */
    public static void initStorage(Context context) {
        if (cipStorageCenter == null) {
            cipStorageCenter = CIPStorageCenter.instance(context, PRENETWORK_DEBUG, 2);
            isOpenDebug = cipStorageCenter.getBoolean(DEBUG_KEY, false);
        }
    }

    /**
     * Restarts the overlay at startup if it was left open when the flag was last saved.
     */
    public static void initDebug(Context context) {
        if (PrefetchManager.getInstance().isDebug) {
            initStorage(context);
            if (isOpenDebug) {
                openDebug(context);
            }
        }
    }

    public static void openDebug(Context context) {
        if (PrefetchManager.getInstance().isDebug) {
            // On API 23+ without overlay permission, the user is sent to the system settings
            // screen and the flag is not saved, so openDebug has to be called again after
            // permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context needs NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // The message bar needs an Activity, so the prompt telling the user to grant
                // overlay permission appears only for Activity contexts.
                if (context instanceof Activity) {
                    MessageBar toast = new MessageBar((Activity) context,
                            "请先打开悬浮窗权限", -1);
                    toast.setGravity(Gravity.CENTER);
                    toast.show();
                }
            } else {
                // The flag is saved before the service starts, so it stays true even if loading
                // the service class fails below.
                saveOpenDebugFlag(true);
                try {
                    // The service class is loaded by name, and any failure is only printed.
                    Intent intent = new Intent(context, Class.forName(
                            "com.meituan.android.mrn.pndebug.PrefetchDebugService"));
                    context.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void openDebugDetail(Context context) {
        // setPackage keeps the deep link inside this app, and CLEAR_TOP reuses an existing detail
        // screen instead of stacking a new one.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/prefetchDebugActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public static void closeDebug(Context context) {
        if (PrefetchManager.getInstance().isDebug) {
            // The flag is cleared before the stop, so it is false even if stopping fails.
            saveOpenDebugFlag(false);
            try {
                Intent intent = new Intent(context, Class.forName(
                        "com.meituan.android.mrn.pndebug.PrefetchDebugService"));
                context.stopService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveOpenDebugFlag(boolean flag) {
        isOpenDebug = flag;
        cipStorageCenter.setBoolean(DEBUG_KEY, flag);
    }

    /**
     * initStorage loads the stored flag first, so the first toggle after launch acts on the
     * persisted state.
     */
    public static void toggleDebug(Context context) {
        initStorage(context);
        if (isOpenDebug) {
            closeDebug(context);
        } else {
            openDebug(context);
        }
    }

    public void addExec(String script, String result) {
        if (PrefetchManager.getInstance().isDebug) {
            jsInfos.add(new JsInfo(script, result));
        }
    }

    /**
     * Ends one request's comparison by moving its pairs to the page list and starting a fresh list
     * for the next request.
     */
    public void collectRequestMismatch() {
        if (PrefetchManager.getInstance().isDebug) {
            pageCompareList.addAll(requestCompareList);
            requestCompareList = new ArrayList<>();
        }
    }

    public void init(Context context) {
        initDebug(context);
        // The lifecycle callback is registered on the singleton, so page tracking always updates
        // the shared instance.
        getInstance().initLifeCycleMonitor(context);
    }

    public void initLifeCycleMonitor(Context context) {
        if (PrefetchManager.getInstance().isDebug) {
            ((Application) (context.getApplicationContext())).registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        }

                        public void onActivityStarted(Activity activity) {
                        }

                        public void onActivityResumed(Activity activity) {
                            // Example: after three sendStatistics calls and two valid counts, a
                            // resume adds the three-model list to pageList, adds 2 to
                            // pageValidCountList, resets the counter and raises isNewPage. A
                            // resume with no models changes nothing, so the same page keeps
                            // collecting.
                            if (pageModelList.size() > 0) {
                                pageList.add(pageModelList);
                                pageModelList = new ArrayList<>();
                                pageValidCountList.add(pageValidCount);
                                pageValidCount = 0;
                                isNewPage = true;
                            }
                        }

                        public void onActivityPaused(Activity activity) {
                        }

                        public void onActivityStopped(Activity activity) {
                        }

                        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        }

                        public void onActivityDestroyed(Activity activity) {
                        }
                    });
        }
    }

    /**
     * The text is stored only in debug mode, but it always goes to the automator hook.
     */
    public void log(String log) {
        if (PrefetchManager.getInstance().isDebug) {
            logList.add(new LogInfo(log));
        }
        MRNLogSubscribeAop.aopSendLogToAutomatorPN(log);
    }

    /**
     * A successful match drops the current request's pairs; the first call after a new page also
     * records the schema URL and clears the page's comparisons. Unlike misMatch, this does not
     * check isDebug.
     */
    public void match(String schemaUrl) {
        requestCompareList = new ArrayList<>();
        if (isNewPage) {
            isNewPage = false;
            misSchemaUrl = schemaUrl;
            pageCompareList = new ArrayList<>();
        }
    }

    public void misMatch(PrefetchModel model, Map config, Map actual) {
        if (PrefetchManager.getInstance().isDebug) {
            // The first call after a new page resets all three comparison lists; a null model
            // leaves misSchemaUrl as it was and gives an empty url.
            if (isNewPage) {
                isNewPage = false;
                if (model != null) {
                    misSchemaUrl = model.schemaUrl;
                }
                pageCompareList = new ArrayList<>();
                requestCompareList = new ArrayList<>();
                mismatchInfoList = new ArrayList<>();
            }
            String url = model != null ? model.fullUrl : "";
            
            // 使用递归方式查找差异字段
            Map<String, DifferenceItem> differences = findMapDifferences(config, actual);
            // A MismatchInfo is stored and logged only when some field differs.
            if (!differences.isEmpty()) {
                MismatchInfo mismatchInfo = new MismatchInfo(url, differences);
                mismatchInfoList.add(mismatchInfo);
                String logMessage = "MRN_PN no match params: " + mismatchInfo.toJson();
                MRNLogSubscribeAop.aopSendLogToAutomatorPN(logMessage);
            }
            
            // The config and actual maps are always appended as a pair, even when they match, so
            // the list stays in config, actual order.
            requestCompareList.add(config);
            requestCompareList.add(actual);
        }
    }
    
    /**
     * 递归比较两个Map，找出所有字段的差异，包括嵌套问题
     * @param configMap 配置参数Map
     * @param actualMap 实际请求Map
     * @return 差异项Map，key为字段路径，value为差异项
     */
    private Map<String, DifferenceItem> findMapDifferences(Map<String, Object> configMap, Map<String, Object> actualMap) {
        // Keyed by field path, so each path holds one entry and a later put for the same path
        // replaces it.
        Map<String, DifferenceItem> differences = new HashMap<>();
        
        // 递归比较两个Map
        findMapDifferencesRecursive(configMap, actualMap, "", differences);
        
        return differences;
    }
    
    /**
     * 递归比较两个Map，记录所有差异
     * @param configMap 配置参数Map
     * @param actualMap 实际请求Map
     * @param parentPath 父级字段路径
     * @param differences 差异项Map
     */
    private void findMapDifferencesRecursive(Map<String, Object> configMap, 
                                           Map<String, Object> actualMap, 
                                           String parentPath, 
                                           Map<String, DifferenceItem> differences) {
        // 处理空Map情况
        if (configMap == null && actualMap == null) {
            return;
        } else if (configMap == null) {
            // A null map at the top level is reported under the path "root", e.g. config null and
            // actual {a=1} give root: "null" vs "{a=1}".
            String path = parentPath.isEmpty() ? "root" : parentPath;
            differences.put(path, new DifferenceItem(path, "null", String.valueOf(actualMap)));
            return;
        } else if (actualMap == null) {
            String path = parentPath.isEmpty() ? "root" : parentPath;
            differences.put(path, new DifferenceItem(path, String.valueOf(configMap), "null"));
            return;
        }
        
        // 检查configMap中的所有键
        for (String key : configMap.keySet()) {
            // Paths are joined with "/", and list indexes add "[i]", so a field id inside element
            // 0 of list under key a becomes "a/list[0]/id".
            String currentPath = parentPath.isEmpty() ? key : parentPath + "/" + key;
            
            // containsKey is used instead of a null check, so a key present with a null value goes
            // to compareValues, and only an absent key is marked with the "missing" text.
            if (!actualMap.containsKey(key)) {
                // 字段在配置中存在，但在实际请求中不存在
                differences.put(currentPath, new DifferenceItem(currentPath, String.valueOf(configMap.get(key)), "缺失"));
            } else {
                // 两个Map都包含这个键，比较值
                compareValues(configMap.get(key), actualMap.get(key), currentPath, differences);
            }
        }
        
        // 检查actualMap中在configMap中不存在的键
        for (String key : actualMap.keySet()) {
            // This pass reports only keys absent from config, so a key present in both maps is
            // compared once.
            if (!configMap.containsKey(key)) {
                String currentPath = parentPath.isEmpty() ? key : parentPath + "/" + key;
                differences.put(currentPath, new DifferenceItem(currentPath, "缺失", String.valueOf(actualMap.get(key))));
            }
        }
    }
    
    /**
     * 比较两个值，处理嵌套Map和List
     * @param configValue 配置参数值
     * @param actualValue 实际请求值
     * @param currentPath 当前字段路径
     * @param differences 差异项Map
     */
    @SuppressWarnings("unchecked")
    private void compareValues(Object configValue, Object actualValue, String currentPath, Map<String, DifferenceItem> differences) {
        // 处理空值情况
        if (configValue == null && actualValue == null) {
            return;
        } else if (configValue == null) {
            differences.put(currentPath, new DifferenceItem(currentPath, "null", String.valueOf(actualValue)));
            return;
        } else if (actualValue == null) {
            differences.put(currentPath, new DifferenceItem(currentPath, String.valueOf(configValue), "null"));
            return;
        }
        
        // 如果都是Map，递归比较
        if (configValue instanceof Map && actualValue instanceof Map) {
            findMapDifferencesRecursive((Map<String, Object>) configValue, (Map<String, Object>) actualValue, currentPath, differences);
            return;
        }
        
        // 如果都是List，比较列表内容
        if (configValue instanceof List && actualValue instanceof List) {
            compareListValues((List<?>) configValue, (List<?>) actualValue, currentPath, differences);
            return;
        }
        
        // 其他类型直接比较值
        if (!configValue.equals(actualValue)) {
            // 检查类型是否不同
            if (!configValue.getClass().equals(actualValue.getClass())) {
                String configValueWithType = "(" + configValue.getClass().getSimpleName() + ") " + configValue;
                String actualValueWithType = "(" + actualValue.getClass().getSimpleName() + ") " + actualValue;
                differences.put(currentPath, new DifferenceItem(currentPath, configValueWithType, actualValueWithType));
            } else {
                differences.put(currentPath, new DifferenceItem(currentPath, String.valueOf(configValue), String.valueOf(actualValue)));
            }
        }
    }
    
    /**
     * 比较两个List的内容
     * @param configList 配置参数List
     * @param actualList 实际请求List
     * @param currentPath 当前字段路径
     * @param differences 差异项Map
     */
    private void compareListValues(List<?> configList, List<?> actualList, String currentPath, Map<String, DifferenceItem> differences) {
        // 首先检查长度
        if (configList.size() != actualList.size()) {
            differences.put(currentPath, new DifferenceItem(currentPath, "数组长度" + configList.size(), "数组长度" + actualList.size()));
            return;
        }
        
        // 逐个比较列表元素
        for (int i = 0; i < configList.size(); i++) {
            String elementPath = currentPath + "[" + i + "]";
            Object configElement = configList.get(i);
            Object actualElement = actualList.get(i);
            
            // 如果元素是Map类型，递归比较
            if (configElement instanceof Map && actualElement instanceof Map) {
                findMapDifferencesRecursive(
                        (Map<String, Object>) configElement,
                        (Map<String, Object>) actualElement,
                        elementPath,
                        differences);
            } else {
                // 否则直接比较元素值
                if (!Objects.equals(configElement, actualElement)) {
                    differences.put(elementPath, new DifferenceItem(elementPath, String.valueOf(configElement), String.valueOf(actualElement)));
                }
            }
        }
    }

    /**
     * The request runs with execute on the calling thread, so this blocks until the server
     * replies; any exception is logged and ignored.
     */
    public void prefetchFromLocalServer(Context context, MRNURL url, boolean isDoraemonScheme) {
        if (!PrefetchManager.getInstance().isDebug) {
            return;
        }
        PrefetchLog.i("DebugManager.prefetchFromLocalServer！");
        try {
            String debugHost = getDebugHost(url);
            if (context == null || TextUtils.isEmpty(debugHost) || url.getUri() == null) {
                return;
            }
            debugHost = debugHost.replaceFirst("https?://", "");
            OkHttpClient client = new OkHttpClient();
            Uri uri = url.getUri();
            // A Doraemon URI that is only a query, such as "?a=b", becomes "doraemon?a=b".
            if (isDoraemonScheme && uri.toString().startsWith("?")) {
                //以?开头的uri补上doraemon前缀
                uri = Uri.parse("doraemon" + uri.toString());
            }
            String confUriStr = String.format(Locale.US, "http://%s/index.config", debugHost);
            IAppProvider appProvider = AppProvider.instance();
            Uri.Builder uriBuilder = Uri.parse(confUriStr).buildUpon();
            uriBuilder.appendQueryParameter("platform", "android");
            uriBuilder.appendQueryParameter("appName", appProvider.getAppName());
            Request request = new Request.Builder().url(uriBuilder.build().toString()).get().build();
            Call call = client.newCall(request);
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            // Without a data object containing a non-null mrnConf object, nothing is prefetched.
            if (!jsonObject.has("data")) {
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null && data.has("mrnConf")) {
                JSONObject mrnConf = data.optJSONObject("mrnConf");
                if (mrnConf != null) {
                    PrefetchManager.getInstance().getPrefetchProvider().prefetchFromDebugPreNetworkConfig(context, mrnConf, debugHost, uri);
                }
            }
        } catch (Exception e) {
            PrefetchLog.e(e);
            return;
        }
    }

    /**
     * A host set on the URL wins; otherwise the bundle name found by the prefetch provider is used
     * to look up a host.
     */
    private static String getDebugHost(MRNURL url) {
        if (url != null && !TextUtils.isEmpty(url.getDebugServerHost())) {
            return url.getDebugServerHost();
        } else {
            String bundleName;
            if (url.getUri() != null) {
                bundleName = PrefetchManager.getInstance().getPrefetchProvider().getBundleName(url.getUri());
            } else {
                bundleName = null;
            }

            return getNewDebugServerHost(bundleName);
        }
    }

    /**
     * Finds the two host getters by reflection on whichever manager class was chosen, calls the
     * per-bundle getter when biz is non-null, and falls back to the default host when that gives
     * nothing. Failures are logged and null is returned.
     */
    private static String getNewDebugServerHost(String biz) {
        String host = null;
        Class debugManagerImpl = null;
        Object manager = null;
        try {
            // 读取工厂类字段，确认调试工厂可用
            int flag = MRNDebugManagerFactory.DEFAULT_FLAG;
            debugManagerImpl = MRNDebugManagerImpl.class;
            // The manager comes from the factory's static create method; if that throws, the
            // BundleDebugServerHostManager singleton is used instead.
            manager = MRNDebugManagerFactory.class.getDeclaredMethod("create").invoke(null);
        } catch (Exception e) {
            // 工厂不可用时改用BundleDebugServerHostManager单例
            try {
                BundleDebugServerHostManager hostManager = BundleDebugServerHostManager.INSTANCE;
                debugManagerImpl = BundleDebugServerHostManager.class;
                Field instanceObj = BundleDebugServerHostManager.class.getField("INSTANCE");
                // INSTANCE is static, so Field.get ignores its argument.
                manager = instanceObj.get(instanceObj);
            } catch (Exception e1) {
                PrefetchLog.e(e1);
            }
        } finally {
            // The finally block runs on both paths; if both lookups failed, debugManagerImpl is
            // null, and the exception thrown here is caught and logged, leaving host null.
            try {
                Method getHost = debugManagerImpl.getDeclaredMethod(
                        "getDebugServerHost", String.class);
                Method defaultHost = debugManagerImpl.getDeclaredMethod("getDefaultDebugHost");
                if (biz != null) {
                    host = (String) getHost.invoke(manager, biz);
                }
                if (TextUtils.isEmpty(host)) {
                    host = (String) defaultHost.invoke(manager);
                }
            } catch (Exception e) {
                PrefetchLog.e(e);
            }
        }
        return host;
    }

    public void sendStatistics(PrefetchModel model) {
        if (PrefetchManager.getInstance().isDebug) {
            // The model joins the current page until the next resume closes it.
            pageModelList.add(model);
        }
    }

    public static void sendLogToAutomatorPN(String log) {
    }

    public void clearLog() {
        logList.clear();
    }

    /**
     * Returns the live list, so callers see later additions and clearLog.
     */
    public List<LogInfo> getLogList() {
        return logList;
    }

    public class LogInfo {
        /**
         * Time is taken when the entry is created.
         */
        public long time = System.currentTimeMillis();
        public String log;

        public LogInfo(String log) {
            this.log = log;
        }
    }

    public class JsInfo {
        public long time = System.currentTimeMillis();
        public String jsScript;
        public String jsResult;

        public JsInfo(String script, String result) {
            jsScript = script;
            jsResult = result;
        }
    }

    public class MismatchInfo {
        public String url;
        public Map<String, DifferenceItem> differences;

        public MismatchInfo(String url, Map<String, DifferenceItem> differences) {
            this.url = url;
            // The map is copied, so later changes to the caller's map do not affect this record.
            this.differences = new HashMap<>(differences);
        }

        /**
         * Entries with null values are skipped; if a JSONException occurs it is logged and the
         * partly filled object is returned.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            JSONObject differencesJson = new JSONObject();
            try {
                jsonObject.put("url", url);

                if (this.differences != null) {
                    for (Map.Entry<String, DifferenceItem> entry : this.differences.entrySet()) {
                        if (entry != null && entry.getValue() != null) {
                            differencesJson.put(entry.getKey(), entry.getValue().toJson());
                        }
                    }
                }

                jsonObject.put("differences", differencesJson);
            } catch (JSONException e) {
                PrefetchLog.e("MismatchInfo toJson error: " + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }

    public class DifferenceItem {
        public String path;
        public String configValue;
        public String actualValue;

        public DifferenceItem(String path, String configValue, String actualValue) {
            this.path = path;
            this.configValue = configValue;
            this.actualValue = actualValue;
        }

        /**
         * If a JSONException occurs it is logged and the partly filled object is returned.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("path", path);
                jsonObject.put("configValue", configValue);
                jsonObject.put("actualValue", actualValue);
            } catch (JSONException e) {
                PrefetchLog.e("DifferenceItem toJson error: " + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }

    /**
     * Returns the live current-page list; a resume replaces it, so a held reference keeps the old
     * page.
     */
    public List<PrefetchModel> getTopPage() {
        return pageModelList;
    }

    public int getTopValidCount() {
        return pageValidCount;
    }

    public List<List<PrefetchModel>> getValidPageList() {
        return pageList;
    }

    /**
     * Not gated on isDebug; false is ignored.
     */
    public void sendValidCount(boolean isValid) {
        if (isValid) {
            pageValidCount++;
        }
    }

    private static final String DEBUG_FAC_CLASS = "com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory";
    private static final String DEBUG_IMPL_CLASS = "com.meituan.android.mrn.debug.MRNDebugManagerImpl";
    private static final String DEBUG_Manager_CLASS = "com.meituan.android.mrn.debug.BundleDebugServerHostManager";

}
