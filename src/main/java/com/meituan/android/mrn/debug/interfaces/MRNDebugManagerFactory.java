/*
 * create() lazily loads com.meituan.android.mrn.debug.MRNDebugManagerImpl by reflection and
 * constructs it with an application Context. The Context comes from AppContextGetter or, failing
 * that, from the ActivityThread.currentApplication hidden API. A successful instance is cached in
 * a static field and init() is called on it. When the class, the Context or construction is
 * unavailable, each call returns a new, uncached DefaultDebugManager whose methods do nothing, so
 * the next call tries the reflective path again. create() is synchronized, so concurrent callers
 * cannot build two instances.
 */
package com.meituan.android.mrn.debug.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.monitor.pageLoadStep.StepUnion;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import rx.Observable;

public class MRNDebugManagerFactory {

    /**
     * Set only after a successful reflective construction and read and written only inside the
     * synchronized create().
     */
    private static IDebugManager instance;


    public static final int DEFAULT_FLAG = 0;

    private static String DEBUG_IMPL_CLASS = "MRNDebugManagerImpl";
    private static final String DEBUG_IMPL_PACKAGE = "com.meituan.android.mrn.debug";


    /**
     * 通过反射创建调试实现，失败时返回空实现
     */
    public static synchronized IDebugManager create() {
        if (instance == null) {
            try {
                // The name is the two constants joined with a dot. ClassNotFoundException when the
                // class is absent lands in the catch below.
                Class<?> aClass = Class.forName(DEBUG_IMPL_PACKAGE + "." + DEBUG_IMPL_CLASS);
                Constructor<?> constructor = aClass.getConstructor(Context.class);
                Context context = AppContextGetter.getContext();
                if (context == null) {
                    context = getApplicationContext();
                }
                // When neither source gives a Context, the fallback is returned and instance stays
                // null, so a later call retries.
                if (context == null) {
                    return new DefaultDebugManager();
                }
                // instance is assigned before init(). If init() throws, this call returns the
                // fallback, but later calls return the stored object without running init() again.
                instance = (IDebugManager) constructor.newInstance(context);
                instance.init();
            } catch (Exception e) {
                // Covers the reflection failures and constructor exceptions, which newInstance
                // wraps in InvocationTargetException. The fallback is not cached.
                return new DefaultDebugManager();
            }
        }
        return instance;
    }

    /**
     * Calls the static currentApplication with a null receiver. If it returns null, the
     * NullPointerException is caught as a Throwable and the method returns null.
     */
    private static Context getApplicationContext() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            Application application = (Application) method.invoke(null);

            return application.getApplicationContext();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fallback used whenever the reflective implementation cannot be created. Void methods are
     * empty, boolean methods return false and object-returning methods return null.
     */
    private static class DefaultDebugManager implements IDebugManager {

        @Override
        public String getDefaultDebugHost() {
            return null;
        }

        @Override
        public void init() {

        }

        @Override
        public void printDebugLog(String functionName, String message, Object... params) {

        }

        @Override
        public void reportPageBundleInfoQA(ReactInstanceManager reactInstanceManager) {

        }

        @Override
        public void showMRNBoxDebugInfo(Context context, String crashInfo) {

        }

        @Override
        public void showMRNBoxDebugInfo(ReactContext ctx, Throwable exception) {

        }

        @Override
        public void openDebugKit(MRNSceneCompatDelegate sceneCompatDelegate) {

        }

        @Override
        public void closeDebugKit(MRNSceneCompatDelegate sceneCompatDelegate) {

        }

        @Override
        public void showToast(String content) {

        }

        /**
         * Returning false means no bundle is ever reported as locked while the fallback is in use.
         */
        @Override
        public boolean isDebugLocked(String url, String bundleName) {
            return false;
        }

        @Override
        public boolean isEnableGlobalBundleDebugHost(String bundleName) {
            return false;
        }

        @Override
        public boolean disableEngineReuse() {
            return false;
        }

        @Override
        public void startDebugPage(Context context) {

        }

        @Override
        public void addDebug(Context context, Intent intent) {

        }

        @Override
        public void unStandardApiCheckForKNB(MRNInstance mrnInstance, String jsChannelName, String method) {

        }

        @Override
        public void jumpByUrl(Context activity, Class<? extends Activity> targetActivity, String uri, Map<String, Object> params) throws JSONException, IOException {

        }

        @Override
        public void lockSpecifiedBundle(String url, String bundleName, String entryName) {

        }

        @Override
        public Observable<MRNBundle> lockSpecifiedBundleR(String url, String bundleName, String entryName) {
            // Returns null rather than an Observable, so callers that subscribe must check for
            // null first.
            return null;
        }

        @Override
        public boolean isBundleLocked(String url, String bundleName) {
            return false;
        }

        @Override
        public String getDebugServerHost(String url) {
            return null;
        }

        @Override
        public List<String> getDebugServerProperties(List<String> debugRemoteProtocolPropertyList) {
            return null;
        }

        @Override
        public String getDebugServerProperties(String property) {
            return null;
        }

        @Override
        public String getServerComponentName() {
            return null;
        }

        @Override
        public void printFSPNanoLog(long beforeInstanceTime, long afterInstanceTime, long configFinishTime, long startRunTime, long finishTime, ArrayList<StepUnion> pageLoadEvents) {

        }

        @Override
        public void printCustomStepEvent(long startRunTime, long finishTime, String url, String bundleName) {

        }

        @Override
        public void clearIndicatorRecord() {
        }

        @Override
        public void storeKVIndicators(String tag, float value, Map<String, String> dimension) {

        }
    }
}
