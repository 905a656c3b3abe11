/*
 * Gathers a snapshot of the runtime environment into one JSON object and writes its text to the
 * log file. collect adds sections in a fixed order: device build fields, app provider values,
 * network, the recorded page route, MRN environment flags, local bundles, running engines, feature
 * config values, the engine chosen by the constructor's id, storage channels, city, and library
 * build configs. Several sections are read through reflection: public no-argument methods or
 * public fields become maps, and convertMap turns those into JSON objects. Activity start and stop
 * events are appended to a list that is created once lifecycle callbacks are registered in
 * onStart.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.CityProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.config.city.CityData;
import com.meituan.android.mrn.config.city.ICityControl;
import com.meituan.android.mrn.config.horn.MRNFeatureHornConfig;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.NetworkUtils;
import com.meituan.android.privacy.aop.MtTelephonyManagerAOP;
import com.sankuai.common.utils.JarvisReporter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector extends OneTimeCollector {
    /**
     * Identifies which engine's details fill the ActiveEngineInfo section.
     */
    private String mEngineId;
    public static final String NAME = "runtime-env";
    public static final String FILE_NAME = "runtime-env.log";

    // 要搜集的库，若要支持更多的库的 BuildConfig 信息，在此处添加包名即可
    private static String[] sDependentLibraries = {
            "com.meituan.android.common.analyse",
            "com.meituan.android.mrn",
            "com.sankuai.meituan.android.knb",
            "com.meituan.android.common.horn",
            "com.meituan.android.cipstorage",
            "com.meituan.android.common.babel",
            "com.meituan.android.common.unionid",
    };

    /**
     * Channel names read by getStorageInfo; each becomes a key in the Storage section, mapped to
     * that channel's entries as JSON, or to null when reading fails.
     */
    private static String[] sStorageChannels = {
            "mrn_default",
            "rn_default",
            "mrn_update",
            "jsbridge_storage",
    };

    /**
     * Same as the three-argument form, with method names kept unchanged.
     */
    private static Map<String, Object> getAllMethodsResult(Class cl, Object obj) {
        return getAllMethodsResult(cl, obj, false);
    }

    /**
     * Invokes every public no-argument method of cl, inherited ones included, on obj and maps each
     * method name to its result; methods with parameters are skipped, and one that throws is
     * printed and left out of the map. With stripAccessHead, getVersionName is stored as
     * VersionName, while a name like isDebug is kept as is. Returns null only for a null class.
     */
    private static Map<String, Object> getAllMethodsResult(Class cl, Object obj, boolean stripAccessHead) {
        if (cl == null) {
            return null;
        }
        Method[] methods = cl.getMethods();
        HashMap<String, Object> map = new HashMap<>();

        for (Method method : methods) {
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length > 0) {
                continue;
            }

            try {
                Object res = method.invoke(obj);
                String name = method.getName();
                if (stripAccessHead) {
                    if (name.startsWith("get")) {
                        name = name.substring("get".length());
                    }
                }
                map.put(name, res);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Reads every public field of cl, inherited ones included, from obj; the callers pass null to
     * read static constants such as those of Build and BuildConfig. Fields that cannot be accessed
     * are printed and skipped, and a null class yields null.
     */
    private static Map<String, Object> getAllFieldsValue(Class cl, Object obj) {
        if (cl == null) {
            return null;
        }
        Field[] fields = cl.getFields();
        HashMap<String, Object> map = new HashMap<>();

        for (Field field : fields) {
            try {
                Object val = field.get(obj);
                map.put(field.getName(), val);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Keeps null as null, so JSONObject.putOpt then leaves the key out instead of storing an empty
     * object.
     */
    private static JSONObject convertMap(Map map) {
        if (map == null) {
            return null;
        }
        return new JSONObject(map);
    }

    private Map<String, Object> getAppInfo() {
        IAppProvider iAppProvider = AppProvider.instance();
        if (iAppProvider == null) {
            return null;
        }
        // Reads the provider's no-argument interface methods with the get prefix stripped, then
        // adds the implementing class name and the package name, which is empty when the Context
        // is gone.
        Map<String, Object> resultMap = getAllMethodsResult(IAppProvider.class, iAppProvider, true);
        resultMap.put("AppProviderClass", iAppProvider.getClass().getCanonicalName());
        String packageName = "";
        if (getContext() != null) {
            packageName = getContext().getPackageName();
        }
        resultMap.put("package", packageName);
        return resultMap;
    }

    private Map<String, Object> getDeviceInfo() {
        // Starts from the static Build fields, then adds the radio version and, under VERSION, a
        // nested map of the Build.VERSION fields.
        Map<String, Object> map = getAllFieldsValue(Build.class, null);
        map.put("RadioVersion", Build.getRadioVersion());
        map.put("VERSION", getAllFieldsValue(Build.VERSION.class, null));

        try {
            // API level 29 无权限获取 SERIAL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, the Serial key holds the value stored under the ANDROID_ID settings
                // key rather than a hardware serial.
                map.put("Serial", Settings.System.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API level 26 以及以上需要判断权限，可获取 SERIAL
                if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // Read only when READ_PHONE_STATE has been granted, which is the permission
                    // this collector declares in getPermissions; below O no Serial key is added. A
                    // failure here goes to onError, and the map is still returned.
                    map.put("Serial", MtTelephonyManagerAOP.getSerial());
                }
            }
        } catch (Throwable t) {
            onError(t);
        }

        return map;
    }

    private Map<String, Object> getNetInfo() {
        Map<String, Object> map = new HashMap<>();

        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(getContext());
        String netTypeStr = networkType.toString();
        // Example: NETWORK_WIFI is reported as WIFI, since replaceFirst removes only the first
        // occurrence of the prefix.
        netTypeStr = netTypeStr.replaceFirst("NETWORK_", "");

        map.put("NetworkType", netTypeStr);
        map.put("IP", NetworkUtils.getIPAddress(true));
        map.put("NetworkOperatorName", NetworkUtils.getNetworkOperatorName(getContext()));

        // The SSID key is present only on Wi-Fi connections.
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            map.put("SSID", NetworkUtils.getWifiApSSID(getContext()));
        }

        return map;
    }

    // 获取生命周期信息
    private List<JSONObject> mActivityLifeCycleInfo;

    /**
     * Describes one lifecycle event with the Activity class name, the action and the intent's data
     * URI, plus, for MRN containers, the page URL, bundle name, component name and launch options
     * converted to JSON. A null Activity gives an empty object, and on a JSONException the fields
     * added so far are kept.
     */
    private JSONObject getBaseInfoFromActivity(Activity activity, String action) {
        JSONObject info = new JSONObject();
        try {
            if (activity != null) {
                info.putOpt("name", activity.getClass().getCanonicalName());
                info.putOpt("action", action);
                Intent intent = activity.getIntent();
                if (intent != null) {
                    info.putOpt("uri", intent.getData());
                }
                if (activity instanceof MRNBaseActivity) {
                    MRNSceneCompatDelegate delegate = ((MRNBaseActivity) activity).getMRNDelegate();
                    if (delegate != null) {
                        MRNURL mrnUrl = delegate.getMRNURL();
                        if (mrnUrl != null) {
                            Uri uri = mrnUrl.getUri();
                            if (uri != null) {
                                info.putOpt("mrnUri", uri.toString());
                            }
                        }
                    }
                }
                if (activity instanceof IMRNScene) {
                    IMRNScene scene = (IMRNScene) activity;
                    info.put("mrnBundleName", scene.getJSBundleName());
                    info.put("mrnComponentName", scene.getMainComponentName());
                    Bundle launchOptions = scene.getLaunchOptions();
                    if (launchOptions != null) {
                        info.put("mrnLaunchOptions", ConversionUtil.fromBundle(launchOptions));
                    }
                }
            }
        } catch (JSONException e) {
            onError(e);
        }

        return info;

    }

    @Override
    protected void onActivityStarted(Activity activity) {
        JSONObject info = getBaseInfoFromActivity(activity, "start");
        // Events are appended in the order they arrive, so PageRouter lists starts and stops in
        // sequence from registration onward.
        mActivityLifeCycleInfo.add(info);
    }

    @Override
    protected void onActivityStopped(Activity activity) {
        JSONObject info = getBaseInfoFromActivity(activity, "stop");
        mActivityLifeCycleInfo.add(info);
    }

    /**
     * 获取 MRN 环境
     */
    private Map<String, Object> getMRNEnvInfo() {
        // The first three keys are debug and build flags; updateEnvironment is the current bundle
        // environment for this Context.
        Map<String, Object> map = new HashMap<>();
        map.put("DEBUG", Environments.getDebug());
        map.put("APP_DEBUG", Environments.getFlagDebuggable());
        map.put("APP_ONLINE", Environments.getApkOnline());
        map.put("updateEnvironment", MRNBundleEnvironment.getCurrentMrnEnvironment(getContext()));

        return map;
    }

    private List<Object> getBundleList() {
        List<Object> listBundles = new LinkedList<>();
        // Uses the bridge module's promise API with a new React context built on this Context.
        // Only resolve adds data, so a rejection leaves the list empty. The list is returned as
        // soon as getAllLocalBundles returns, so it holds only what resolve has added by then.
        MRNBundleManagerModule bundleManagerModule = new MRNBundleManagerModule(new ReactApplicationContext(getContext()));
        bundleManagerModule.getAllLocalBundles(new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    // The resolved value is cast to ReadableArray and converted to plain Java
                    // objects; a null value or a null conversion result adds nothing.
                    List<Object> array = ConversionUtil.toList((ReadableArray) value);
                    if (array != null) {
                        listBundles.addAll(array);
                    }
                }
            }

            @Override
            public void reject(String code) {

            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String code, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(Throwable reason) {

            }

            @Override
            public void reject(Throwable reason, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, Throwable reason, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, Throwable reason, WritableMap userInfo) {

            }
        });

        return listBundles;
    }

    private List<Object> getEngineList() {
        List<Object> listEngines = new LinkedList<>();
        // Same pattern as getBundleList, filled with the running engines reported by the engine
        // module.
        MRNEngineModule module = new MRNEngineModule(new ReactApplicationContext(getContext()));
        module.getRunningEngines(new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    List<Object> array = ConversionUtil.toList((ReadableArray) value);
                    if (array != null) {
                        listEngines.addAll(array);
                    }
                }
            }

            @Override
            public void reject(String code) {

            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String code, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(Throwable reason) {

            }

            @Override
            public void reject(Throwable reason, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, Throwable reason, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, Throwable reason, WritableMap userInfo) {

            }
        });

        return listEngines;
    }

    private Map<String, Object> getHornInfo() {
        Map<String, Object> map = new HashMap<>();
        // Only these two feature config values are captured.
        map.put("evaUpdateTimeInterval", MRNFeatureHornConfig.INSTANCE.getEvaUpdateTimeInterval());
        map.put("createPrepareBridgeDelay", MRNFeatureHornConfig.INSTANCE.getCreatePrepareBridgeDelay());

        return map;
    }

    private Map<String, Object> getActiveEngineInfo() {
        Map<String, Object> mapActiveEngineInfo = new HashMap<>();
        MRNEngineModule module = new MRNEngineModule(new ReactApplicationContext(getContext()));
        // Looks up the engine chosen by the constructor's id and copies the resolved map's
        // entries; a rejection or null value leaves the map empty.
        module.getEngineInfoById(mEngineId, new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    Map<String, Object> info = ConversionUtil.toMap((ReadableMap) value);
                    if (info != null) {
                        mapActiveEngineInfo.putAll(info);
                    }
                }
            }

            @Override
            public void reject(String code) {

            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String code, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(Throwable reason) {

            }

            @Override
            public void reject(Throwable reason, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, Throwable reason, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, Throwable reason, WritableMap userInfo) {

            }
        });

        return mapActiveEngineInfo;
    }

    private Map<String, Object> getLibraryInfo(String libraryName) {
        try {
            // Each library is expected to have a generated BuildConfig class in its root package.
            // A missing class is reported through onError and returns null, which ends up as a
            // null entry in Dependencies.
            Class cl = Class.forName(libraryName + ".BuildConfig");
            return getAllFieldsValue(cl, null);
        } catch (ClassNotFoundException e) {
            onError(e);
            return null;
        }
    }

    private JSONObject getCIPSInfo(String path) {
        Map map;
        // An empty or null channel name returns null without opening storage; any failure while
        // opening or reading the channel is reported and also returns null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            map = CIPStorageCenter.instance(getContext(), path).getAll();
            return convertMap(map);
        } catch (Throwable t) {
            onError(t);
            return null;
        }
    }

    private Map<String, Object> getStorageInfo() {
        Map<String, Object> map = new HashMap<>();

        for (String channel : sStorageChannels) {
            map.put(channel, getCIPSInfo(channel));
        }

        try {
            // Reads a static in-memory cache from the storage helper through reflection, then
            // turns accessibility off again. A missing field or access failure is reported and
            // only drops the knb_memory key.
            Field field = StorageUtil.class.getDeclaredField("mMemoryCache");
            field.setAccessible(true);
            HashMap<String, String> kvMap = (HashMap<String, String>) field.get(null);

            // 需要把 setAccessible 恢复为 false
            field.setAccessible(false);

            map.put("knb_memory", convertMap(kvMap));
        } catch (NoSuchFieldException e) {
            onError(e);
        } catch (IllegalAccessException e) {
            onError(e);
        }

        return map;
    }

    private Map<String, Object> getCityInfo() {
        Map<String, Object> map = new HashMap<>();
        ICityControl control = CityProvider.instance(getContext());

        // City IDs are turned into names; an unknown ID stores a null name, so the key is still
        // present.
        CityData cityDataLocation = control.getCity(control.getLocationCityID());
        String locationCity = cityDataLocation != null ? cityDataLocation.name : null;
        map.put("locationCity", locationCity);

        CityData cityDataSelected = control.getCity(control.getSelectedCityID());
        String selectedCity = cityDataSelected != null ? cityDataSelected.name : null;
        map.put("selectedCity", selectedCity);

        return map;
    }

    private List<Object> getDependencies() {
        LinkedList<Object> list = new LinkedList<>();
        // One entry per library, in sDependentLibraries order, with null where the BuildConfig
        // could not be read.
        for (String library : sDependentLibraries) {
            list.add(convertMap(getLibraryInfo(library)));
        }

        return list;
    }

    /**
     * engineId is kept for getActiveEngineInfo; context and file go to the base collector, which
     * holds the Context weakly.
     */
    public DeviceInfoCollector(Context context, File logFile, String engineId) {
        super(context, logFile);
        mEngineId = engineId;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void collect() {
        // Sections are added in this order. An exception in one skips all later sections, but the
        // partly filled object is still written below.
        JSONObject info = new JSONObject();

        try {
            info.putOpt("DeviceInfo", convertMap(getDeviceInfo()));

            info.putOpt("AppInfo", convertMap(getAppInfo()));

            info.putOpt("NetInfo", convertMap(getNetInfo()));

            // Holds the start and stop events recorded since lifecycle callbacks were registered.
            JSONArray pageRouter = new JSONArray(mActivityLifeCycleInfo);
            info.putOpt("PageRouter", pageRouter);

            info.putOpt("MRNEnv", convertMap(getMRNEnvInfo()));

            JSONArray bundleList = new JSONArray(getBundleList());
            info.putOpt("BundleList", bundleList);

            JSONArray engineList = new JSONArray(getEngineList());
            info.putOpt("EngineList", engineList);

            info.putOpt("Horn", convertMap(getHornInfo()));

            info.putOpt("ActiveEngineInfo", convertMap(getActiveEngineInfo()));

            info.putOpt("Storage", convertMap(getStorageInfo()));

            info.putOpt("CityInfo", convertMap(getCityInfo()));

            info.putOpt("Dependencies", new JSONArray(getDependencies()));
        } catch (Throwable t) {
            onError(t);
        }

        // Writes the JSON text to the log file even when some sections failed.
        JarvisReporter.writeToFile(getLogFile(), info.toString(), true);
    }

    @Override
    protected boolean needMonitorActivityLifecycle() {
        // Opting in makes onStart register lifecycle callbacks, as long as getApplication can get
        // an Application from the Context.
        return true;
    }

    /**
     * Runs right after registration, so each registering onStart starts a fresh event list, and
     * events before that are not recorded.
     */
    @Override
    protected void onRegisterActivityLifecycleCallbacks() {
        // 需要获取生命周期
        mActivityLifeCycleInfo = new LinkedList<>();
    }

    @Override
    public String[] getPermissions() {
        // READ_PHONE_STATE is the permission getDeviceInfo checks before reading the hardware
        // serial on O and later releases below Q.
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
