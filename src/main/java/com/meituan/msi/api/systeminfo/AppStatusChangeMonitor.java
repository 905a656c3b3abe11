/*
 * Sends a snapshot of app and device state to registered listeners each time any activity resumes.
 * Adding a listener triggers init, which registers one activity lifecycle callback on the
 * Application. On every resume, a background task gathers the permission flags, overlay
 * permission, low-power mode, Wi-Fi, GPS, Bluetooth, ringer state and system language into one
 * map. It then passes that map to each listener that is still reachable. Listeners are held weakly
 * in a copy-on-write set, so notification can iterate while others add or remove entries.
 */
package com.meituan.msi.api.systeminfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.saferun.SafeRunnable;
import com.meituan.msi.util.BatteryUtils;
import com.meituan.msi.util.MSIExecutors;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppStatusChangeMonitor {
    public static final String SYSTEM_LANGUAGE = "SYSTEM_LANGUAGE";
    public static final String APP_AUTHORIZE = "APP_AUTHORIZE";
    public static final String APP_ALERT = "APP_ALERT";
    /**
     * Cleared by the first init call before the context is checked, so registration is attempted
     * at most once.
     */
    public static final AtomicBoolean isUnRegister = new AtomicBoolean(true);
    /**
     * Entries are WeakReference wrappers, and WeakReference does not override equals, so
     * removeListener only removes an entry when given the same wrapper instance that was added.
     */
    private static final Set<WeakReference<OnInfoChange>> listeners = new CopyOnWriteArraySet<>();
    private static final ActivitySwitchCallbacks callbacks = new ActivitySwitchCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            // The permission checks and system-service queries run on an executor thread instead
            // of the resume callback's thread.
            MSIExecutors.submit(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // Skips all queries when nobody is listening.
                    if (listeners.isEmpty()) {
                        return;
                    }

                    Map<String, Object> data = new HashMap<>();
                    //应用授权状态
                    AppAuthorizeResponse appAuthorizeResponse = AuthorizeUtils.getAppAuthorizeInfo(null, SystemSettingSwitchMonitor.systemInfoToken);
                    data.put(APP_AUTHORIZE, appAuthorizeResponse);

                    boolean hasAlertWindowPermission = AuthorizeUtils.hasAlertWindowPermission(ApiPortalGlobalEnv.getContext());
                    data.put(APP_ALERT, hasAlertWindowPermission);
                    //省电模式状态
                    boolean lowPowerMode = BatteryUtils.getLowPowerMode(ApiPortalGlobalEnv.getContext());
                    data.put(SystemSettingSwitchMonitor.LOWER_POWER_MODEL_STATUS, lowPowerMode);
                    //wifi是否开启
                    boolean wifiEnabled = SystemSettingSwitchMonitor.isWifiEnabled();
                    data.put(SystemSettingSwitchMonitor.WIFI_STATUS, wifiEnabled);
                    //gps是否开启
                    boolean locationEnabled = SystemSettingSwitchMonitor.isLocationEnabled();
                    data.put(SystemSettingSwitchMonitor.LOCATION_STATUS, locationEnabled);
                    //蓝牙是否开启
                    boolean bluetoothEnabled = SystemSettingSwitchMonitor.isBluetoothEnabled();
                    data.put(SystemSettingSwitchMonitor.BLUETOOTH_STATUS, bluetoothEnabled);
                    //静音状态
                    String muteState = SystemSettingSwitchMonitor.getMuteState();
                    data.put(SystemSettingSwitchMonitor.MUTE_STATUS, muteState);
                    //系统语言设置
                    String systemLanguage = getSystemLanguage();
                    data.put(SYSTEM_LANGUAGE, systemLanguage);
                    // Passes this class's own listener set; the map always holds entries here, so
                    // every live listener is called.
                    notifyInfoChange(listeners, data);
                }
            });
        }
    };

    public interface OnInfoChange {
        void onChange(Map<String, Object> data);
    }

    public static void addListener(WeakReference<OnInfoChange> listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        init();
    }

    /**
     * Returns the language alone, or the language and country joined by an underscore: "en" with
     * "US" gives "en_US", while a locale with no country gives just "en".
     */
    public static String getSystemLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            language = language + "_" + country;
        }
        return language;
    }

    public static void init() {
        if (isUnRegister.getAndSet(false)) {
            Context context = ApiPortalGlobalEnv.getContext();
            if (context == null) {
                return;
            }
            // Registers on the application context so the callback covers every activity in the
            // process.
            Context contextApp = context.getApplicationContext();
            if (contextApp != null) {
                ((Application) contextApp).registerActivityLifecycleCallbacks(callbacks);
            }
        }
    }

    public static void notifyInfoChange(@NonNull Set<WeakReference<OnInfoChange>> listeners, @NonNull Map<String, Object> data) {
        // An empty map means there is nothing to report; SystemSettingSwitchMonitor produces one
        // for a broadcast action it has no branch for.
        if (data.isEmpty()) {
            return;
        }
        // Null wrappers and wrappers whose listener was collected are skipped but stay in the set.
        for (WeakReference<OnInfoChange> item : listeners) {
            if (item == null) {
                continue;
            }
            OnInfoChange infoChange = item.get();
            if (infoChange == null) {
                continue;
            }
            infoChange.onChange(data);
        }
    }

    public static void removeListener(WeakReference<OnInfoChange> weakReference) {
        if (weakReference == null) {
            return;
        }
        listeners.remove(weakReference);
    }
}
