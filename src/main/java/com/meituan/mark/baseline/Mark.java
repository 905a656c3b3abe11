package com.meituan.mark.baseline;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.meituan.android.aurora.AuroraApplication;
import com.meituan.mark.baseline.def.DefaultBuildInfo;
import com.meituan.mark.interfaces.Build;
import com.meituan.mark.interfaces.Environment;
import com.meituan.mark.interfaces.Props;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared launch environment: fixed app props, build info read from the package, and
 * environment values that launch tasks fill in and SDK configs read back. Environment keys are
 * matched without regard to case, so "userId" and "userid" name one value.
 */
public final class Mark {

    /**
     * Told the new value each time updateEnvironment writes its key.
     */
    public interface EnvironmentListener {
        void onChanged(Object value);
    }

    private static final Props PROPS = new MarkProps();
    private static final MarkEnvironment ENVIRONMENT = new MarkEnvironment();
    private static final Map<String, List<EnvironmentListener>> LISTENERS = new ConcurrentHashMap<>();
    private static volatile Build sBuild = new DefaultBuildInfo();
    private static volatile boolean sDebug;
    private static volatile boolean sInited;

    private Mark() {
    }

    /**
     * Reads the debug flag and the build info of the running app; later calls do nothing.
     */
    public static synchronized void init() {
        if (sInited) {
            return;
        }
        Application application = AuroraApplication.getInstance();
        if (application == null) {
            return;
        }
        sInited = true;
        ApplicationInfo info = application.getApplicationInfo();
        sDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = pi.versionName == null ? "" : pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception ignored) {
            // 取不到包信息时保留默认值
        }
        final String name = versionName;
        final int code = versionCode;
        final String type = sDebug ? "debug" : "release";
        sBuild = new DefaultBuildInfo() {
            @Override
            public String buildType() {
                return type;
            }

            @Override
            public Integer versionCode() {
                return code;
            }

            @Override
            public String versionName() {
                return name;
            }
        };
    }

    public static boolean debug() {
        return sDebug;
    }

    public static Props props() {
        return PROPS;
    }

    public static Environment environment() {
        return ENVIRONMENT;
    }

    public static Build buildInfo() {
        return sBuild;
    }

    /**
     * Stores the value (null clears it) and tells the listeners of the key.
     */
    public static void updateEnvironment(String key, Object value) {
        if (key == null) {
            return;
        }
        String k = normalize(key);
        ENVIRONMENT.put(k, value);
        List<EnvironmentListener> listeners = LISTENERS.get(k);
        if (listeners != null) {
            for (EnvironmentListener listener : listeners) {
                listener.onChanged(value);
            }
        }
    }

    public static void registerEnvironmentListener(String key, EnvironmentListener listener) {
        if (key == null || listener == null) {
            return;
        }
        String k = normalize(key);
        List<EnvironmentListener> listeners;
        synchronized (LISTENERS) {
            listeners = LISTENERS.get(k);
            if (listeners == null) {
                LISTENERS.put(k, listeners = new CopyOnWriteArrayList<>());
            }
        }
        listeners.add(listener);
    }

    static String normalize(String key) {
        return key.toLowerCase(Locale.ROOT);
    }
}
