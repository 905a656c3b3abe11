/*
 * Listens for Bluetooth headset, Bluetooth A2DP and wired-headset broadcasts on the global
 * application context, from construction until release. It turns them into onAudioDeviceChange
 * events sent through the dispatcher. Bluetooth changes are de-duplicated per device address using
 * deviceStateMap, while wired plug events are forwarded every time they arrive. Receivers are
 * registered in the constructor, so release must be called to unregister them.
 */
package com.meituan.msi.api.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.log.ApiLog;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class AudioDeviceService {
    /**
     * Holds the last Bluetooth state forwarded for each device address. Only a change from this
     * value emits an event.
     */
    private final Map<String, Integer> deviceStateMap = new ConcurrentHashMap<>();
    private BroadcastReceiver bluetoothReceiver;
    private BroadcastReceiver headSetPlugReceiver;
    private final Context context;
    private final IMsiDispatcher msiDispatcher;

    public AudioDeviceService(IMsiDispatcher msiDispatcher) {
        this.msiDispatcher = msiDispatcher;
        context = ApiPortalGlobalEnv.getContext();
        registerReceiver();
    }

    private void registerReceiver() {
        bluetoothReceiver = new BluetoothReceiver();
        IntentFilter bluetoothIntentFilter = new IntentFilter();
        bluetoothIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothIntentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        bluetoothIntentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothIntentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        // If the global context is null, the receivers are created but never registered. In that
        // case release also skips unregistering.
        if (context != null) {
            context.registerReceiver(bluetoothReceiver, bluetoothIntentFilter);
        }

        headSetPlugReceiver = new HeadSetPlugReceiver();
        IntentFilter headSetPlugIntentFilter = new IntentFilter();
        headSetPlugIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        if (context != null) {
            context.registerReceiver(headSetPlugReceiver, headSetPlugIntentFilter);
        }
    }

    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiLog.loganLogic("BluetoothReceiver action = " + intent.getAction() + " state = " + intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1));
            String action = intent.getAction();
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The audio-state-changed action is in the filter, but it is only logged and not
            // forwarded. Broadcasts without a device are also ignored.
            if (bluetoothDevice != null && (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals(action))) {
                checkBlueToothAudioDeviceEvent(intent, bluetoothDevice);
            }
        }
    }

    private void checkBlueToothAudioDeviceEvent(Intent intent, BluetoothDevice bluetoothDevice) {
        String deviceId = bluetoothDevice.getAddress();
        // BluetoothHeadset.EXTRA_STATE and BluetoothA2dp.EXTRA_STATE are both
        // BluetoothProfile.EXTRA_STATE, so the same key serves A2DP intents. A missing extra reads
        // as -1 and is filtered out below.
        int bluetoothState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
        // Transitional states such as connecting or disconnecting fall outside these three values
        // and are ignored.
        if (bluetoothState == BluetoothHeadset.STATE_DISCONNECTED
                || bluetoothState == BluetoothHeadset.STATE_CONNECTED
                || bluetoothState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
            Integer lastState = deviceStateMap.get(deviceId);
            // For example, device A sends CONNECTED twice and then DISCONNECTED. The first
            // CONNECTED emits status 1, the repeat emits nothing, and DISCONNECTED emits status 0.
            if (lastState == null || lastState != bluetoothState) {
                deviceStateMap.put(deviceId, bluetoothState);
                // Only STATE_DISCONNECTED maps to status 0. Connected and audio-disconnected both
                // map to 1.
                sendEvent("bluetooth", bluetoothDevice.getName(), deviceId, bluetoothState == BluetoothHeadset.STATE_DISCONNECTED ? 0 : 1);
            }
        }
    }

    private class HeadSetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiLog.loganLogic("HeadSetPlugReceiver action = " + intent.getAction() + " state = " + intent.getIntExtra("state", -1));
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The platform sends 0 for unplugged and 1 for plugged. A missing extra is
                // forwarded as -1, with empty name and id.
                int state = intent.getIntExtra("state", -1);
                sendEvent("cable", "", "", state);
            }
        }
    }

    private void sendEvent(String type, String name, String deviceId, int state) {
        // With a null dispatcher, events are dropped without any notice.
        if (msiDispatcher != null) {
            AudioDeviceEvent audioDeviceEvent = new AudioDeviceEvent();
            audioDeviceEvent.type = type;
            audioDeviceEvent.deviceName = name;
            audioDeviceEvent.deviceId = deviceId;
            audioDeviceEvent.status = state;
            msiDispatcher.dispatchEvent("onAudioDeviceChange", audioDeviceEvent);
        }
    }

    public void release() {
        // Unregisters both receivers, guarded by the same null-context check used at registration.
        // deviceStateMap is left as is.
        if (bluetoothReceiver != null && context != null) {
            context.unregisterReceiver(bluetoothReceiver);
        }
        if (headSetPlugReceiver != null && context != null) {
            context.unregisterReceiver(headSetPlugReceiver);
        }
    }
}
