/*
 * Reports which keys MRN pages pass to storage and event bridge calls. reportEventAndStorageKey
 * filters by method name and a remote switch, then parses the params in a task posted to the
 * monitor thread service. The first sighting of each method-and-key pair is always reported, and
 * later repeats only by random sample. Bundle name and version are looked up lazily from the React
 * context and cached in fields. The list of already reported keys is read and written only inside
 * the posted task, and it drops its oldest entry when it reaches its configured size.
 */
package com.meituan.android.mrn.monitor;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.config.horn.MRNBridgeHornConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MRNKNBInvokeMonitor {
    private static final String KNB_PUBLISH_METHOD_NAME = "publish";
    /**
     * Matched by exact equality in isStorageMethod, so a name must appear here verbatim; plain and
     * mrn-prefixed forms are both listed.
     */
    private static final String[] KNB_STORAGE_METHOD_ARRAY = new String[]{
            "setStorage",
            "getStorage",
            "clearStorage",
            "mrn.setStorage",
            "mrn.getStorage",
            "mrn.clearStorage"
    };
    private static final String KNB_STORAGE_KEY_PARAM_NAME = "key";
    private static final String KNB_STORAGE_LEVEL_PARAM_NAME = "level";
    /**
     * Exact names for event calls; of these, only publish also reports its type param as
     * action_type.
     */
    private static final String[] KNB_EVENT_METHOD_ARRAY = new String[]{
            "publish",
            "subscribe",
            "unsubscribe"
    };
    private static final String KNB_EVENT_KEY_PARAM_NAME = "action";

    private static final Random random = new Random();
    private ReactApplicationContext applicationContext;
    /**
     * Holds bridgeName_key strings already reported once, in insertion order, so index 0 is the
     * oldest and the first to be evicted.
     */
    private List<String> reportKeyStoreArray = new ArrayList<>();
    /**
     * Read once in the constructor, so a later config change does not affect an existing instance.
     */
    private int storeMaxSize;
    private String bundleName;
    private String bundleVersion;
    /**
     * Denominator for sampling: a configured rate r means about r in 100000 repeats are reported,
     * and r/100000 is sent as $sr.
     */
    private static final int BASE_SAMPLE_RATE = 100000;

    public MRNKNBInvokeMonitor(ReactApplicationContext reactContext) {
        this.applicationContext = reactContext;
        this.storeMaxSize = MRNBridgeHornConfig.INSTANCE.getEventStoreSize();
    }

    /**
     * Fills the cached fields only while either one is empty, so once both are set no lookup
     * happens again. If the instance has no bundle object, only the name is set and the lookup
     * repeats on later calls.
     */
    private void getBundleInfo() {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion)) {
            if (applicationContext == null || applicationContext.getCatalystInstance() == null) {
                return;
            }
            MRNInstance mrnInstance = MRNBridgeInvokeMonitor
                    .getMRNInstanceByCatalystInstance(applicationContext.getCatalystInstance());
            if (mrnInstance == null) {
                return;
            }
            MRNBundle bundle = mrnInstance.bundle;
            if (bundle != null) {
                bundleName = bundle.name;
                bundleVersion = bundle.version;
            } else {
                bundleName = mrnInstance.currentBundleName;
            }
        }
    }

    /**
     * Maps to 0 for set, 1 for get, 2 for clear and -1 otherwise; contains rather than equals lets
     * mrn.setStorage map to 0 as well.
     */
    private int getStorageOperation(String bridgeName) {
        if (bridgeName.contains("setStorage")) {
            return 0;
        }

        if (bridgeName.contains("getStorage")) {
            return 1;
        }

        if (bridgeName.contains("clearStorage")) {
            return 2;
        }

        return -1;
    }

    private boolean isEventMethod(String bridgeName) {
        for (String eventName : KNB_EVENT_METHOD_ARRAY) {
            if (TextUtils.equals(eventName, bridgeName)) {
                return true;
            }
        }

        return false;
    }

    private boolean isStorageMethod(String bridgeName) {
        for (String storageName : KNB_STORAGE_METHOD_ARRAY) {
            if (TextUtils.equals(storageName, bridgeName)) {
                return true;
            }
        }

        return false;
    }

    public void reportEventAndStorageKey(String bridgeName, String paramsString) {
        // Computed once outside the task so the lambda reuses it and the filter below can skip
        // isEventMethod for storage calls.
        final boolean isStorage = isStorageMethod(bridgeName);
        if (MRNBridgeHornConfig.INSTANCE.enableEventAndStorageReport() && !TextUtils.isEmpty(bridgeName)
                && !TextUtils.isEmpty(paramsString)
                && (isStorage || isEventMethod(bridgeName))) {
            // Parsing and reporting run off the calling thread; a params string that is not valid
            // JSON throws inside the try and the call is simply not reported.
            MRNMonitorThreadService.post(() -> {
                try {
                    String key = isStorage ? KNB_STORAGE_KEY_PARAM_NAME : KNB_EVENT_KEY_PARAM_NAME;
                    JSONObject paramObject = new JSONObject(paramsString);
                    String keyName = paramObject.optString(key, "");
                    // A missing or empty key or action param leaves nothing to report.
                    if (TextUtils.isEmpty(keyName)) {
                        return;
                    }

                    boolean isReportRepeatedKey = false;
                    // A first sighting keeps the base rate, so it is sent with $sr equal to 1.
                    int sampleRate = BASE_SAMPLE_RATE;
                    boolean isReportMethod = false;
                    // For example, setStorage with key token gives setStorage_token; the same key
                    // through mrn.setStorage is a separate entry.
                    final String reportKey = String.format("%s_%s", bridgeName, keyName);
                    if (!reportKeyStoreArray.contains(reportKey)) {
                        isReportRepeatedKey = true;
                    } else {
                        sampleRate = MRNBridgeHornConfig.INSTANCE.getEventAndStorageSampleRate();
                        // nextInt returns 0 to BASE_SAMPLE_RATE-1, so a repeat passes with a
                        // chance of sampleRate/BASE_SAMPLE_RATE. A rate of 1000 gives about one
                        // report per 100 repeats.
                        if (random.nextInt(BASE_SAMPLE_RATE) < sampleRate) {
                            isReportMethod = true;
                        }
                    }

                    if (!isReportRepeatedKey && !isReportMethod) {
                        return;
                    }

                    getBundleInfo();
                    // Returning here happens before the key is stored, so a first sighting without
                    // a known bundle is treated as new again on the next call.
                    if (TextUtils.isEmpty(bundleName)) {
                        return;
                    }

                    String actionType = "";
                    if (TextUtils.equals(KNB_PUBLISH_METHOD_NAME, bridgeName)) {
                        actionType = paramObject.optString("type");
                    }
                    String type = isStorage ? "storage" : "event";
                    final Map<String, Object> paramsMap = MRNDashboard.getMetricsBaseOption();
                    paramsMap.put("bridge_name", bridgeName);
                    paramsMap.put("key", keyName);
                    paramsMap.put("action_type", TextUtils.isEmpty(actionType) ? "unknown" : actionType);
                    paramsMap.put("type", type);
                    paramsMap.put("bundle_name", bundleName);
                    paramsMap.put("bundle_version", !TextUtils.isEmpty(bundleVersion) ? bundleVersion : "unknown");
                    // 上报当前采样率
                    paramsMap.put("$sr", sampleRate / ((double)BASE_SAMPLE_RATE));
                    if (isStorage) {
                        // -1 marks a missing level param.
                        int level = paramObject.optInt(KNB_STORAGE_LEVEL_PARAM_NAME, -1);
                        paramsMap.put("level", level);
                        int operation = getStorageOperation(bridgeName);
                        paramsMap.put("operation", operation);
                    }

                    Log businessLog = new Log.Builder("")
                            .tag("MRNBridgeKeyReport")
                            .optional(paramsMap)
                            .reportChannel("prism-report-mrn")
                            .value(0L)
                            .lv4LocalStatus(true)
                            .build();
                    BabelLogger.log(businessLog);

                    // Only first sightings are stored, and only after the log is sent, so an early
                    // return above leaves the key unrecorded.
                    if (isReportRepeatedKey) {
                        // With a max of 3 and keys a, b and c stored, a new key d evicts a,
                        // leaving b, c and d.
                        if (reportKeyStoreArray.size() >= storeMaxSize) {
                            // 超出容量时移除最早记录的 key
                            reportKeyStoreArray.remove(0);
                        }
                        reportKeyStoreArray.add(reportKey);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
