/*
 * Stores the process-wide environment in volatile static fields: the application Context, host
 * info, login, city and location providers, and a custom user-agent pair. startHostInit fills in
 * the context once and installs a DefaultEnvInfo unless setEnvInfo already supplied one. The other
 * setters may run at any time and simply replace the current value; their getters return null
 * until set. DefaultEnvInfo derives its answers from the package and keeps a generated UUID in
 * private preferences.
 */
package com.meituan.msc.extern;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.meituan.msi.location.MsiLocationLoaderProvider;

import java.util.UUID;

/**
 * MSC 的进程级环境：应用 Context、宿主信息、登录、城市与定位提供者。
 * 宿主调用 {@link #startHostInit(Context)} 完成初始化，可再用 set* 换上自己的实现。
 */
public final class MSCEnvHelper {
    private static volatile Context sContext;
    private static volatile boolean sInited;
    private static volatile IEnvInfo sEnvInfo;
    private static volatile UserCenter2 sUserCenter;
    private static volatile CityController sCityController;
    private static volatile MsiLocationLoaderProvider sLocationLoaderProvider;
    private static volatile Pair<String, String> sCustomUA;

    /**
     * The method reference reads sContext at each call, so it returns null before startHostInit
     * and the stored context afterwards.
     */
    public static final ContextProvider CONTEXT_GETTER = MSCEnvHelper::getContext;

    /** 当前城市 */
    public interface CityController {
        long getCityId();

        double getLongitude();

        double getLatitude();
    }

    private MSCEnvHelper() {
    }

    public static synchronized void startHostInit(Context context) {
        // Later calls return at once, so the first context passed in stays for the life of the
        // process.
        if (sInited) {
            return;
        }
        // The application context is kept so no Activity is retained; the given context is used
        // only when getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A host that called setEnvInfo before init keeps its own implementation.
        if (sEnvInfo == null) {
            sEnvInfo = new DefaultEnvInfo(sContext);
        }
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static Context getContext() {
        return sContext;
    }

    public static IEnvInfo getEnvInfo() {
        return sEnvInfo;
    }

    public static void setEnvInfo(IEnvInfo envInfo) {
        sEnvInfo = envInfo;
    }

    @Nullable
    public static UserCenter2 getMSCUserCenter() {
        return sUserCenter;
    }

    public static void setMSCUserCenter(UserCenter2 userCenter) {
        sUserCenter = userCenter;
    }

    @Nullable
    public static CityController getCityController() {
        return sCityController;
    }

    public static void setCityController(CityController cityController) {
        sCityController = cityController;
    }

    public static MsiLocationLoaderProvider getILocationLoaderProvider() {
        return sLocationLoaderProvider;
    }

    public static void setILocationLoaderProvider(MsiLocationLoaderProvider provider) {
        sLocationLoaderProvider = provider;
    }

    @Nullable
    public static Pair<String, String> getCustomUA() {
        return sCustomUA;
    }

    public static void setCustomUA(String name, String version) {
        // Each call replaces the whole pair, so name and version are always set together.
        sCustomUA = new Pair<>(name, version);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        // Depends on startHostInit having set sContext; while it is still null this call throws
        // NullPointerException.
        return getSharedPreferences(sContext, name);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 从应用包信息得出的环境信息 */
    static final class DefaultEnvInfo implements IEnvInfo {
        private final Context context;
        private volatile String uuid;

        DefaultEnvInfo(Context context) {
            this.context = context;
        }

        @Override
        public Context getApplicationContext() {
            return context;
        }

        @Override
        public boolean isProdEnv() {
            // Any build without the debuggable flag counts as production.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        }

        @Override
        public String getAppCode() {
            return context.getPackageName();
        }

        @Override
        public String getAppName() {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // A null label falls back to the package name.
            return label != null ? label.toString() : context.getPackageName();
        }

        @Override
        public String getAppVersionName() {
            try {
                // Any lookup failure, caught below, gives an empty string instead of throwing.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public String getUUID() {
            // The first call reads key "uuid" from the "msc_env" preferences and generates and
            // stores a random UUID when none exists, so the value survives restarts; later calls
            // use the cached field.
            if (uuid == null) {
                SharedPreferences sp = getSharedPreferences(context, "msc_env");
                String value = sp.getString("uuid", null);
                if (value == null) {
                    value = UUID.randomUUID().toString();
                    // apply writes asynchronously, so the value is returned before it reaches
                    // disk.
                    sp.edit().putString("uuid", value).apply();
                }
                uuid = value;
            }
            return uuid;
        }
    }
}
