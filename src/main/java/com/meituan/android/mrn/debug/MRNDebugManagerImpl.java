/*
 * Implements the debug hooks the host framework calls through IDebugManager and IDebugRNManager,
 * mostly by forwarding to debug utility classes and singletons. init hands the stored Context to
 * the debug bundle manager, debug info store, server host manager and receiver manager, and the
 * later lookups here call into those same singletons. The logging methods write JSON lines under
 * the shared TAG through FLog.n, so step events and the FSP summary share one filterable stream.
 * Toasts reach the UI thread through a static runnable that calls back into this instance. Many
 * methods catch Throwable and only log it, so a debug failure does not reach the caller.
 */
package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.devsupport.MRNDevSupportManagerImpl;
import com.facebook.react.modules.debug.interfaces.IDebugRNManager;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.debug.aop.MRNLogSubscribeAop;
import com.meituan.android.mrn.debug.interfaces.IDebugManager;
import com.meituan.android.mrn.debug.receiver.MRNDebugReceiverManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.monitor.pageLoadStep.StepUnion;
import com.meituan.android.mrn.utils.BabelUtil;
import com.meituan.android.mrn.utils.MRNBoxDebugUtil;
import com.meituan.android.mrn.utils.UIThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

@Keep
public class MRNDebugManagerImpl implements IDebugManager, IDebugRNManager {

    /**
     * Prefix for every log line written here, so step lines and the FSP summary can be filtered
     * together.
     */
    static final String TAG = "[MRN_NANO]";

    /**
     * May be null: disableEngineReuse and getServerComponentName check for that, but init and
     * showToastMessage pass it on unchecked.
     */
    private Context context;


    public MRNDebugManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean disableEngineReuse() {
        // Without a context the stored flag cannot be read, so engine reuse stays allowed.
        if (context == null) {
            return false;
        }
        return MRNCIPStorageCenter.getBoolean(context, "mrn_disable_engine_reuse", false);
    }

    @Override
    public String getDebugServerProperties(String key) {
        return MRNDebugUtils.getDebugServerProperties(key);
    }

    @Override
    public String getServerComponentName() {
        // Returns null when there is no context, but an empty string when the context exists and
        // nothing is stored.
        if (context == null) {
            return null;
        }
        return MRNCIPStorageCenter.getString(context, "mrn_server_component", "");
    }

    @Override
    public void init() {
        // Dev support is switched on first, then each debug singleton receives the same context.
        MRNDevSupportManagerImpl.enableMRNDevSupportManagerImpl();
        MRNDebugBundleManager.createInstance(context);
        MRNDebugManager.init(context);
        BundleDebugInfoStore.INSTANCE.setContext(context);
        BundleDebugServerHostManager.INSTANCE.setContext(context);
        MRNDebugReceiverManager.init(context);
    }

    @Override
    public boolean isBundleLocked(String bundleName, String moduleName) {
        // Any Throwable from the lookup or from isLocked is reported through BabelUtil, and the
        // bundle then counts as unlocked.
        try {
            return BundleDebugInfoStore.INSTANCE.getBundleDebugInfo(bundleName, moduleName).isLocked();
        } catch (Throwable e) {
            BabelUtil.babel("[MRNBundle@isLocked]", e);
        }
        return false;
    }

    @Override
    public boolean isDebugLocked(String bundleName, String bundleVersion) {
        // Both values must be non-empty. The auto-test lock is checked first, and then
        // isBundleLocked is called with the version as its moduleName argument.
        if (!TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(bundleVersion)) {
            if (MRNAutoTestUtils.needLock(bundleName, bundleVersion)) {
                return true;
            }
            return isBundleLocked(bundleName, bundleVersion);
        }
        return false;
    }

    @Override
    public void printCustomStepEvent(long startTime, long endTime, String stepName, String extra) {
        // [MRN_NANO] {"name":"RNOpenPage+","type":"step","ts":1680000900116}
        // [MRN_NANO] {"name":"RNOpenPage+","type":"step","extra":"xxxxxxxxxxxxxxx","ts":1680000900116}
        // [MRN_NANO] {"name":"RNOpenPage-","type":"step","ts":1680000900117}
        // [MRN_NANO] {"name":"RNOpenPage-","type":"step","extra":"xxxxxxxxxxxxxxx","ts":1680000900118}
        JSONObject theObj = new JSONObject();
        // Example: start 100, end 250, name "X" gives two lines, "X+" with ts 100 and "X-" with ts
        // 250. Equal times give a single line with the plain name. The object is reused, so "type"
        // and "extra" appear on both lines.
        try {
            theObj.put("type", "step");
            if (!TextUtils.isEmpty(extra)) {
                theObj.put("extra", extra);
            }
            if (startTime == endTime) {
                theObj.put("name", stepName);
                theObj.put("ts", startTime);
                FLog.n(TAG, theObj.toString());
            } else {
                theObj.put("name", stepName + "+");
                theObj.put("ts", startTime);
                FLog.n(TAG, theObj.toString());
                theObj.put("name", stepName + "-");
                theObj.put("ts", endTime);
                FLog.n(TAG, theObj.toString());
            }
        } catch (JSONException e) {
            // If building the JSON fails, the raw arguments are logged under the same tag instead.
            FLog.n(TAG, String.format("%d %d %s %s", startTime, endTime, stepName, e.getMessage()));
        }
    }

    @Override
    public void printDebugLog(String type, String format, Object... args) {
        try {
            MRNLogSubscribeAop.publishLogToWebSocket(type, format);
        } catch (Throwable e) {
            FLog.g(TAG, e.toString());
        }
    }

    @Override
    public void printFSPNanoLog(long fspStartTime, long fspEndTime, long firstImageStartTime,
            long lastImageEndTime, long lastNodeChangeTime, ArrayList<StepUnion> mStepUnionList) {
        MRNFspLogBuilder builder = new MRNFspLogBuilder();
        // VALUE is a duration, not a timestamp: start 1000 and end 1800 give 800. The other three
        // values are stored as passed.
        builder.addEntry(MRNFspLogBuilder.FspResultKey.VALUE, fspEndTime - fspStartTime);
        builder.addEntry(MRNFspLogBuilder.FspResultKey.FIRST_IMAGE_START, firstImageStartTime);
        builder.addEntry(MRNFspLogBuilder.FspResultKey.LAST_IMAGE_END, lastImageEndTime);
        builder.addEntry(MRNFspLogBuilder.FspResultKey.LAST_NODE_CHANGE, lastNodeChangeTime);
        if (mStepUnionList != null) {
            try {
                for (int i = 0; i < mStepUnionList.size(); i++) {
                    final StepUnion step = mStepUnionList.get(i);
                    // Null entries and steps without a name are skipped, and the loop carries on.
                    if (step != null && step.stepName != null) {
                        // Step times are divided by 1,000,000 before logging, so 2,500,000,000
                        // becomes 2500. The empty extra leaves out the "extra" key.
                        printCustomStepEvent(step.startTime / 1000000, step.endTime / 1000000,
                                String.valueOf(step.stepName), "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The FSP summary line is written after all step lines.
        FLog.n(TAG, builder.dumpString());
    }

    @Override
    public void showMRNBoxDebugInfo(ReactContext context, Throwable e) {
        MRNBoxDebugUtil.showError(context, e);
    }

    @Override
    public void showToast(String message) {
        try {
            // Toast must be shown on the UI thread. If scheduling fails, it is only logged.
            UIThreadUtil.runOnUiThread(new ToastRunnable(this, message));
        } catch (Throwable e) {
            FLog.g(TAG, e.toString());
        }
    }

    @Override
    public void unStandardApiCheck(CatalystInstance catalystInstance, String viewName, String methodName,
            ReadableNativeArray args) {
        try {
            // The cast requires a CatalystInstanceImpl. Any other implementation throws
            // ClassCastException, which is caught and logged.
            MRNDebugUtils.unStandardApiCheck((CatalystInstanceImpl) catalystInstance, null, viewName, methodName, args);
        } catch (Throwable e) {
            FLog.g(TAG, e.toString());
        }
    }

    @Override
    public void unStandardApiCheckForKNB(MRNInstance mrnInstance, String viewName, String methodName) {
        try {
            // The fixed name "KNB" is passed in place of viewName. With no catalyst instance and
            // no args, mrnInstance is the only source given.
            MRNDebugUtils.unStandardApiCheck(null, mrnInstance, "KNB", methodName, null);
        } catch (Throwable e) {
            FLog.g(TAG, e.toString());
        }
    }

    @Override
    public List<String> getDebugServerProperties(List<String> paras) {
        return MRNDebugUtils.getDebugServerProperties(paras);
    }

    @Override
    public void showMRNBoxDebugInfo(Context context, String msg) {
        MRNBoxDebugUtil.showInfo(context, msg);
    }

    /**
     * Static nested class that holds the instance explicitly, so the runnable can call
     * showToastMessage when it runs on the UI thread.
     */
    private static class ToastRunnable implements Runnable {

        String message;

        MRNDebugManagerImpl impl;

        public ToastRunnable(MRNDebugManagerImpl impl, String message) {
            this.impl = impl;
            this.message = message;
        }

        @Override
        public void run() {
            MRNDebugManagerImpl.runToastOnUiThread(this.impl, message);
        }
    }

    private static void runToastOnUiThread(MRNDebugManagerImpl impl, String message) {
        impl.showToastMessage(message);
    }

    private void showToastMessage(String message) {
        // Uses the context stored at construction, not any context passed to other methods.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addDebug(Context context, Intent intent) {
        MRNAutoTestUtils.adbDebug(context, intent);
    }

    @Override
    public void clearIndicatorRecord() {
        MRNDebugIndicatorManager.clearIndicatorRecord();
    }

    @Override
    public void closeDebugKit(MRNSceneCompatDelegate mrnSceneCompatDelegate) {
        MRNDebugKit.close(mrnSceneCompatDelegate);
    }

    @Override
    public String getDebugServerHost(String bundleName) {
        return BundleDebugServerHostManager.INSTANCE.getDebugServerHost(bundleName);
    }

    @Override
    public String getDefaultDebugHost() {
        return BundleDebugServerHostManager.INSTANCE.getDefaultDebugHost();
    }

    @Override
    public boolean isEnableGlobalBundleDebugHost(String bundleName) {
        // Only the bundle named "rn_mrn_mrn-debug" can use the global host, and only while the
        // manager reports it enabled. Calling equals on the literal makes a null name return
        // false.
        return "rn_mrn_mrn-debug".equals(bundleName) &&
                BundleDebugServerHostManager.INSTANCE.isGlobalBundleDebugHostEnabled();
    }

    @Override
    public void jumpByUrl(Context context, Class<? extends Activity> clazz, String url,
            Map<String, Object> extraParams) throws JSONException, IOException {
        MRNDebugUtils.jumpByUrl(context, clazz, url, extraParams);
    }

    @Override
    public void lockSpecifiedBundle(String bundleName, String version, String reason) {
        MRNTestUtils.lockSpecifiedBundle(bundleName, version, reason);
    }

    @Override
    public Observable<MRNBundle> lockSpecifiedBundleR(String bundleName, String version, String reason) {
        // Same helper as lockSpecifiedBundle, but its Observable is returned to the caller instead
        // of being dropped.
        return MRNTestUtils.lockSpecifiedBundle(bundleName, version, reason);
    }

    @Override
    public void openDebugKit(MRNSceneCompatDelegate mrnSceneCompatDelegate) {
        MRNDebugKit.open(mrnSceneCompatDelegate);
    }

    @Override
    public void reportPageBundleInfoQA(ReactInstanceManager reactInstanceManager) {
        MRNAutoTestUtils.reportPageBundleInfoQA(reactInstanceManager);
    }

    @Override
    public void startDebugPage(Context context) {
        MRNDebugUtils.startDebugPage(context);
    }

    @Override
    public void storeKVIndicators(String indicatorName, float value, Map<String, String> tags) {
        MRNDebugIndicatorManager.storeKVIndicators(indicatorName, value, tags);
    }
}
