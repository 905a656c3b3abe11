/*
 * Watches system broadcasts for Wi-Fi, Bluetooth, location providers, power-save mode and ringer
 * mode, and forwards each change to weakly held listeners. Adding a listener triggers init, which
 * registers one BroadcastReceiver on the global context. Each broadcast is handled on a background
 * task that re-reads only the setting named by its action and sends a one-entry map through
 * AppStatusChangeMonitor.notifyInfoChange. The static query methods are also called directly by
 * AppStatusChangeMonitor on each activity resume.
 */
package com.meituan.msi.api.systeminfo;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.MtLocationManager;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.saferun.SafeRunnable;
import com.meituan.msi.util.BatteryUtils;
import com.meituan.msi.util.MSIExecutors;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemSettingSwitchMonitor {
    public static final String BLUETOOTH_STATUS = "BLUETOOTH_STATUS";
    public static final String LOCATION_STATUS = "LOCATION_STATUS";
    public static final String WIFI_STATUS = "WIFI_STATUS";
    public static final String LOWER_POWER_MODEL_STATUS = "LOWER_POWER_MODEL_STATUS";
    public static final String MUTE_STATUS = "MUTE_STATUS";
    /**
     * Identity passed to MsiPermissionGuard checks and to the privacy factory calls throughout
     * this package.
     */
    static final String systemInfoToken = "__checkOnly";
    /**
     * Read once at class load; the intent filter and the receiver's first branch both use this
     * same value.
     */
    private static final String POWER_SAVE_MODE_ACTION = BatteryUtils.getPowerSaveModeAction();
    private static final String UNKNOW = "unknown";
    private static final String NORMAL = "normal";
    private static final String VIBRATE = "vibrate";
    private static final String MUTE = "mute";
    /**
     * Separate from AppStatusChangeMonitor's set: a listener added here gets only broadcast-driven
     * changes, not the resume snapshots.
     */
    private static final Set<WeakReference<AppStatusChangeMonitor.OnInfoChange>> listeners = new CopyOnWriteArraySet<>();
    private static final AtomicBoolean isUnRegister = new AtomicBoolean(true);
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Handled on an executor thread; the intent is captured as final for use inside the
            // task.
            MSIExecutors.submit(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // Skips the setting queries when nobody is listening.
                    if (listeners.isEmpty()) {
                        return;
                    }

                    String action = intent.getAction();
                    Map<String, Object> data = new HashMap<>();
                    // Each recognised action fills exactly one key with a freshly read value; for
                    // example, a Wi-Fi state broadcast with Wi-Fi on yields {WIFI_STATUS: true}.
                    // An unmatched action leaves the map empty, so no listener is called.
                    if (POWER_SAVE_MODE_ACTION.equals(action)) {
                        boolean lowPowerMode = BatteryUtils.getLowPowerMode(ApiPortalGlobalEnv.getContext());
                        data.put(LOWER_POWER_MODEL_STATUS, lowPowerMode);
                    } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                        data.put(WIFI_STATUS, isWifiEnabled());
                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        data.put(BLUETOOTH_STATUS, isBluetoothEnabled());
                    } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                        data.put(LOCATION_STATUS, isLocationEnabled());
                    } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                        data.put(MUTE_STATUS, getMuteState());
                    }

                    AppStatusChangeMonitor.notifyInfoChange(listeners, data);
                }
            });
        }
    };

    public static void addSwitchChangeListener(WeakReference<AppStatusChangeMonitor.OnInfoChange> listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        init();
    }

    /**
     * These five actions must match the receiver's branches; an action added here without a
     * matching branch only ever produces an empty map.
     */
    private static IntentFilter genIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(POWER_SAVE_MODE_ACTION);
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        return intentFilter;
    }

    public static String getMuteState() {
        AudioManager audioManager = (AudioManager) ApiPortalGlobalEnv.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        // Without an audio service the state is "unknown". Otherwise silent mode maps to "mute",
        // vibrate mode to "vibrate", and any other mode to "normal".
        if (audioManager == null) {
            return UNKNOW;
        }
        String muteState;
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            //静音
            muteState = MUTE;
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            muteState = VIBRATE;
        } else {
            muteState = NORMAL;
        }
        return muteState;
    }

    public static void init() {
        // Registers at most once; as in AppStatusChangeMonitor.init, the flag is cleared before
        // the context is checked.
        if (isUnRegister.getAndSet(false)) {
            Context context = ApiPortalGlobalEnv.getContext();
            if (context == null) {
                return;
            }
            context.registerReceiver(receiver, genIntentFilter());
        }
    }

    public static boolean isBluetoothEnabled() {
        // The adapter comes from the privacy wrapper, and a null adapter reads as Bluetooth off.
        MtBluetoothAdapter bluetoothAdapter = Privacy.createBluetoothAdapter("pt-05043552ca08145d");
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    //定位
    public static boolean isLocationEnabled() {
        MtLocationManager locationManager = Privacy.createLocationManager(ApiPortalGlobalEnv.getContext(), systemInfoToken);
        // Only the GPS provider is checked, so a device with network-only location enabled reports
        // false.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isWifiEnabled() {
        // Any throwable from creating or querying the Wi-Fi wrapper reads as Wi-Fi off.
        try {
            MtWifiManager mtWifiManager = Privacy.createWifiManager(ApiPortalGlobalEnv.getContext(), systemInfoToken);
            return mtWifiManager != null && mtWifiManager.isWifiEnabled();
        } catch (Throwable ignore) {

        }
        return false;
    }

    /**
     * Removal matches by wrapper identity, so the caller must pass the same WeakReference instance
     * it added.
     */
    public static void removeSwitchChangeListener(WeakReference<AppStatusChangeMonitor.OnInfoChange> weakReference) {
        if (weakReference == null) {
            return;
        }
        listeners.remove(weakReference);
    }
}
