/*
 * Builds a new privacy wrapper for each platform service a caller asks for, keyed by a business id
 * (bid). Most methods build an Mt*Impl from the bid, plus the context for services that need one.
 * Audio record, camera manager, content resolver, sensor manager and Wi-Fi get a Def* object
 * instead. The createPrivate* methods take no bid and build the *2 wrappers. Nothing is cached, so
 * each call returns a separate object.
 */
package com.meituan.android.privacy.impl;

import android.content.Context;
import android.hardware.Camera;

import com.meituan.android.privacy.interfaces.*;
import com.meituan.android.privacy.interfaces.def.*;
import com.meituan.android.privacy.proxy.*;

/**
 * The factory PrivacyProxy registers: the guarded Mt*Impl wrappers, which reach the platform only
 * when the business id is allowed; services with no guarded wrapper get their Def* fallback.
 */
public class PrivacySystemFactoryImpl implements IPrivacySystemFactory {

    @Override
    public MtActivityManager createActivityManager(Context context, String bid) {
        return new MtActivityManagerImpl(context, bid);
    }

    @Override
    public MtAudioRecord createAudioRecord(String bid, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        // Audio recording falls back to DefAudioRecord. The bid is not passed on; the five
        // recorder parameters go through in the same order.
        return new DefAudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    @Override
    public MtBluetoothAdapter createBluetoothAdapter(String bid) {
        return new MtBluetoothAdapterImpl(bid);
    }

    @Override
    public MtBluetoothLeScanner createBluetoothLeScanner(String bid) {
        return new MtBluetoothLeScannerImpl(bid);
    }

    @Override
    public MtBluetoothManager createBluetoothManager(Context context, String bid) {
        return new MtBluetoothManagerImpl(context, bid);
    }

    @Override
    public MtCamera createCamera(String bid) {
        // All three createCamera overloads build MtCameraImpl from the bid and then call
        // withCamera. They differ only in the argument of that call: none here, a camera id, or an
        // existing system Camera.
        MtCameraImpl camera = new MtCameraImpl(bid);
        camera.withCamera();
        return camera;
    }

    @Override
    public MtCameraManager createCameraManager(Context context, String bid) {
        // Camera manager, content resolver and Wi-Fi fall back to Def* objects, but these still
        // receive both the context and the bid.
        return new DefCameraManager(context, bid);
    }

    @Override
    public MtClipboardManager createClipboardManager(Context context, String bid) {
        // This gives the same result as the three-argument overload called with a null callback.
        return new MtClipboardManagerImpl(context, bid, null);
    }

    @Override
    public MtContentResolver createContentResolver(Context context, String bid) {
        return new DefContentResolver(context, bid);
    }

    @Override
    public MtLocationManager createLocationManager(Context context, String bid) {
        return new MtLocationManagerImpl(context, bid);
    }

    @Override
    public MtMediaRecorder createMediaRecorder(String bid) {
        return new MtMediaRecorderImpl(bid);
    }

    @Override
    public MtPackageManager createPackageManager(Context context, String bid) {
        return new MtPackageManagerImpl(context, bid);
    }

    @Override
    public MtBluetoothAdapter2 createPrivateBluetoothAdapter() {
        // The private variants have no bid parameter, so their *2 wrappers are built from nothing
        // or from the context alone.
        return new MtBluetoothAdapterImpl2();
    }

    @Override
    public MtBluetoothLeScanner2 createPrivateBluetoothLeScanner() {
        return new MtBluetoothLeScannerImpl2();
    }

    @Override
    public MtBluetoothManager2 createPrivateBluetoothManager(Context context) {
        return new MtBluetoothManagerImpl2(context);
    }

    @Override
    public MtClipboardManager2 createPrivateClipboardManager(Context context) {
        // The middle argument is null here and in the callback overload below; the two differ only
        // in the callback.
        return new MtClipboardManagerImpl2(context, null, null);
    }

    @Override
    public MtSensorManager createSensorManager(Context context, String bid) {
        // The sensor fallback gets only the context; the bid is dropped.
        return new DefSensorManager(context);
    }

    @Override
    public MtSubscriptionManager createSubscriptionManager(Context context, String bid) {
        return new MtSubscriptionManagerImpl(context, bid);
    }

    @Override
    public MtTelecomManager createTelecomManager(Context context, String bid) {
        return new MtTelecomManagerImpl(context, bid);
    }

    @Override
    public MtTelephonyManager createTelephonyManager(Context context, String bid) {
        return new MtTelephonyManagerImpl(context, bid);
    }

    @Override
    public MtWifiManager createWifiManager(Context context, String bid) {
        return new DefWifiMgr(context, bid);
    }

    @Override
    public MtClipboardManager createClipboardManager(Context context, String bid, IClipboardCallback callback) {
        // The callback is the only argument that differs from the two-argument
        // createClipboardManager.
        return new MtClipboardManagerImpl(context, bid, callback);
    }

    @Override
    public MtClipboardManager2 createPrivateClipboardManager(Context context, IClipboardCallback callback) {
        return new MtClipboardManagerImpl2(context, null, callback);
    }

    @Override
    public MtCamera createCamera(String bid, int cameraId) {
        MtCameraImpl camera = new MtCameraImpl(bid);
        camera.withCamera(cameraId);
        return camera;
    }

    @Override
    public MtCamera createCamera(String bid, Camera sysCamera) {
        MtCameraImpl camera = new MtCameraImpl(bid);
        camera.withCamera(sysCamera);
        return camera;
    }
}
