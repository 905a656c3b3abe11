/*
 * Answers the getHeadsetStatus call by reporting, through the MsiContext, whether a wired or
 * Bluetooth headset is connected and its name. A wired headset is read synchronously from
 * AudioManager. A Bluetooth headset is found through a privacy-token adapter: a quick
 * profile-state check, then an asynchronous profile proxy guarded by a main-looper timeout. The
 * request's deviceType picks one route, or, when unspecified, tries wired first and falls back to
 * Bluetooth. Each call builds its own handler, flag and listener, so calls share no state.
 */
package com.meituan.msi.api.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.common.MtPrivacyParam;
import com.meituan.msi.bean.MsiContext;

import java.lang.reflect.Method;
import java.util.List;

public class HeadsetApi implements IMsiApi {

    public  static final int GENERAL_ERROR_CODE_PRIVACY_TOKEN_IS_NULL = 1;
    public  static final int IGNORE_ERROR_CODE_ADAPTER_IS_UNAVALIABLE = 1;
    public  static final int IGNORE_ERROR_CODE_CONNECT_SERVICE_TIMEOUT = 2;
    public  static final int IGNORE_ERROR_CODE_SERVICE_DISCONNECT = 3;

    private static final int DEVICE_TYPE_BLUETOOTH = 1;
    private static final int DEVICE_TYPE_WIRED = 2;
    /**
     * Default proxy wait in milliseconds; request.bluetoothTimeout is in seconds and is converted
     * in getHeadsetStatus.
     */
    private static final int DEFAULT_CONNECT_BLUETOOTH_SERVICE_TIMEOUT = 5000;
    /**
     * Reported when the proxy does not connect before the timer fires.
     */
    private static final int IGNORE_ERROR_CODE_CONNECT_SERVICE_TIMEOUT_NEW = 10002;
    /**
     * Reported when the headset or A2DP service disconnects before the timer fires.
     */
    private static final int IGNORE_ERROR_CODE_SERVICE_DISCONNECT_NEW = 10003;

    @MsiApiMethod(name = "getHeadsetStatus", request = GetHeadsetRequest.class, response = GetHeadsetResponse.class)
    public void getHeadsetStatus(GetHeadsetRequest request, MsiContext context) {
        // A null request is rejected before the activity is fetched.
        if(request == null) {
            context.onError("param is null", MSIError.getGeneralError(29999));
            return;
        }

        // 获取activity
        Activity activity = context.getActivity();
        // The activity is needed both for the AudioManager lookup and as the Context passed to
        // getProfileProxy.
        if(activity == null) {
            context.onError("activity is null", MSIError.getIgnoreError(58999));
            return;
        }

        //指定检测有线耳机.
        if (request.deviceType == DEVICE_TYPE_WIRED) {
            // Wired-only requests never touch the Bluetooth adapter and can answer false.
            processWiredHeadset(context, isWiredHeadsetConnected(activity));
            return;
        }

        //获取蓝牙服务
        //_mt或sceneToken为空时使用空token
        MtPrivacyParam param = request._mt;
        // An empty token is passed when _mt or its sceneToken is missing.
        String privacyToken = (param == null || param.sceneToken == null) ? "" : param.sceneToken;
        MtBluetoothAdapter adapter = Privacy.createBluetoothAdapter(privacyToken);
        // With no device type given, a missing or disabled adapter still reports a connected wired
        // headset; otherwise the call ends here with an error.
        if(adapter == null || !adapter.isEnabled()) {
            if (request.deviceType != DEVICE_TYPE_BLUETOOTH && isWiredHeadsetConnected(activity)) {
                processWiredHeadset(context, true);
                return;
            }
            // Also reached when deviceType asks for Bluetooth only, even if a wired headset is
            // plugged in.
            context.onError("bluetooth adapter is not available", MSIError.getIgnoreError(59995));
            return;
        }

        // 获取超时时间
        int connectTimeout = (request.bluetoothTimeout <= 0) ? DEFAULT_CONNECT_BLUETOOTH_SERVICE_TIMEOUT : request.bluetoothTimeout * 1000;

        //指定检测蓝牙耳机.
        if (request.deviceType == DEVICE_TYPE_BLUETOOTH) {
            processBluetoothHeadset(context, activity, adapter, connectTimeout);
            return;
        }

        //不指定设备类型: 检查有线耳机是否已连接
        if (isWiredHeadsetConnected(activity)) {
            processWiredHeadset(context, true);
        } else {
            processBluetoothHeadset(context, activity, adapter, connectTimeout);
        }
    }

    /**
     * 检查蓝牙耳机连接状态
     */
    private boolean isBluetoothHeadsetConnected(MtBluetoothAdapter adapter) {
        // Reads the connection state directly from the adapter, so no proxy or callback is needed.
        return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 检查A2DP连接状态
     */
    private boolean isBluetoothA2dpConnected(MtBluetoothAdapter adapter) {
        return adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 处理蓝牙耳机连接逻辑
     */
    private void processBluetoothHeadset(final MsiContext context, Context activity, final MtBluetoothAdapter adapter, final int timeout) {
        // Both states are read up front; HEADSET is preferred over A2DP when choosing which proxy
        // to request.
        boolean isHeadsetConnected = isBluetoothHeadsetConnected(adapter);
        boolean isA2dpConnected = isBluetoothA2dpConnected(adapter);

        // Posting to the main looper makes the timeout run on the main thread whichever thread
        // made the call.
        final Handler connectTimeoutHandler = new Handler(Looper.getMainLooper());

        // A one-element array lets the anonymous timeout and listener share a mutable flag.
        final boolean[] timedOut = {false};

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Set before reporting so a proxy that connects later is only closed instead of
                // producing a second answer.
                timedOut[0] = true;
                context.onError("connected bluetooth service timeout", MSIError.getIgnoreError(IGNORE_ERROR_CODE_CONNECT_SERVICE_TIMEOUT_NEW));
            }
        };

        BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP) {
                    // The timer is cancelled first so it cannot fire while this callback is
                    // building its answer.
                    connectTimeoutHandler.removeCallbacks(timeoutRunnable);
                    if (timedOut[0]) {
                        adapter.closeProfileProxy(profile, proxy);
                        return;
                    }

                    List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                    BluetoothDevice currentDevice = null;
                    // An empty or null device list leaves currentDevice null, so the answer is not
                    // connected even though the profile state said connected.
                    if( connectedDevices != null && connectedDevices.size() > 0) {
                        try {
                            Class clazz=null;
                            if (profile == BluetoothProfile.HEADSET) {
                                clazz=Class.forName("android.bluetooth.BluetoothHeadset");
                            }
                            if (profile == BluetoothProfile.A2DP) {
                                clazz=Class.forName("android.bluetooth.BluetoothA2dp");
                            }
                            if (clazz != null) {
                                // getActiveDevice is looked up by reflection on the proxy's class;
                                // a null result also means not connected. If reflection throws,
                                // the first connected device is used. For example, with two
                                // devices connected and no such method, the first one in the list
                                // is reported.
                                Method method= clazz.getMethod("getActiveDevice");
                                currentDevice = (BluetoothDevice) method.invoke(proxy);
                            }
                        } catch (Exception e) {
                            //反射获取失败时使用第一个已连接设备
                            currentDevice = connectedDevices.get(0);
                        }
                    }

                    GetHeadsetResponse response = new GetHeadsetResponse();
                    if (currentDevice == null) {
                        response.isConnected = false;
                        response.deviceName = "";
                    } else {
                        response.isConnected = true;
                        response.deviceName = currentDevice.getName();
                    }

                    context.onSuccess(response);
                    // The proxy is released only after the answer is sent.
                    adapter.closeProfileProxy(profile, proxy);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP) {
                    // Unlike the connect path, this does not check timedOut, so it reports an
                    // error even after a timeout.
                    connectTimeoutHandler.removeCallbacks(timeoutRunnable);
                    context.onError("bluetooth service disconnected", MSIError.getIgnoreError(IGNORE_ERROR_CODE_SERVICE_DISCONNECT_NEW));
                }
            }
        };

        // The timer is posted before the proxy request so a connection that never arrives still
        // gets an answer.
        if (isHeadsetConnected) {
            //设置超时机制
            connectTimeoutHandler.postDelayed(timeoutRunnable, timeout);
            adapter.getProfileProxy(activity, serviceListener, BluetoothProfile.HEADSET);
        } else if (isA2dpConnected) {
            //设置超时机制
            connectTimeoutHandler.postDelayed(timeoutRunnable, timeout);
            adapter.getProfileProxy(activity, serviceListener, BluetoothProfile.A2DP);
        } else {
            // With neither profile connected, a not-connected result is given at once, without a
            // proxy or timer.
            GetHeadsetResponse response = new GetHeadsetResponse();
            response.isConnected = false;
            response.deviceName = "";
            context.onSuccess(response);
        }
    }

    /**
     * 检查有线耳机连接状态
     */
    private boolean isWiredHeadsetConnected(Context activity) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts as no wired headset.
        return (audioManager != null) ? audioManager.isWiredHeadsetOn() : false;
    }

    /**
     * 处理有线耳机连接逻辑
     */
    private void processWiredHeadset(MsiContext context, boolean isConnected) {
        GetHeadsetResponse response = new GetHeadsetResponse();
        response.isConnected = isConnected;
        // The fixed name is sent even when isConnected is false.
        response.deviceName = "Wired Headset";
        context.onSuccess(response);
    }
}
