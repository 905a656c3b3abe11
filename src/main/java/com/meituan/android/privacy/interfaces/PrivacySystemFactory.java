/*
 * Hands out wrappers for Android system services such as activity manager, audio recording,
 * Bluetooth, camera, clipboard, content resolver, location, media recorder, package manager,
 * sensors, subscriptions, telecom, telephony and Wi-Fi. Apart from the API-level check in
 * createSubscriptionManager, every create method first asks PrivacySystemConfig for a configured
 * factory and delegates to it. Only when that lookup returns null does it build the matching Def*
 * object. The lookup runs on every call, so a factory configured later takes effect for later
 * calls. A single instance is created lazily, and while being constructed it passes itself to
 * PrivacyAOP.init.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import androidx.annotation.Nullable;

import com.meituan.android.privacy.aop.PrivacyAOP;
import com.meituan.android.privacy.interfaces.def.DefActivityManager;
import com.meituan.android.privacy.interfaces.def.DefAudioRecord;
import com.meituan.android.privacy.interfaces.def.DefBluetoothAdapter;
import com.meituan.android.privacy.interfaces.def.DefBluetoothAdapter2;
import com.meituan.android.privacy.interfaces.def.DefBluetoothLeScanner;
import com.meituan.android.privacy.interfaces.def.DefBluetoothLeScanner2;
import com.meituan.android.privacy.interfaces.def.DefBluetoothManager2;
import com.meituan.android.privacy.interfaces.def.DefBluetoothMgr;
import com.meituan.android.privacy.interfaces.def.DefCamera;
import com.meituan.android.privacy.interfaces.def.DefCameraManager;
import com.meituan.android.privacy.interfaces.def.DefClipboardManager;
import com.meituan.android.privacy.interfaces.def.DefClipboardManager2;
import com.meituan.android.privacy.interfaces.def.DefContentResolver;
import com.meituan.android.privacy.interfaces.def.DefLocationMgr;
import com.meituan.android.privacy.interfaces.def.DefMediaRecorder;
import com.meituan.android.privacy.interfaces.def.DefPackageManager;
import com.meituan.android.privacy.interfaces.def.DefSensorManager;
import com.meituan.android.privacy.interfaces.def.DefSubscriptionMgr;
import com.meituan.android.privacy.interfaces.def.DefTelecomMgr;
import com.meituan.android.privacy.interfaces.def.DefTelephonyMgr;
import com.meituan.android.privacy.interfaces.def.DefWifiMgr;

import java.util.Objects;

public class PrivacySystemFactory implements IPrivacySystemFactory {
    /**
     * Volatile is required for the double-checked locking in getInstance, so a thread that skips
     * the lock never sees a reference to a partly constructed object.
     */
    private static volatile PrivacySystemFactory sInstance;

    /**
     * The constructor is private so getInstance is the only way to get an instance; if init
     * throws, sInstance stays null and the next getInstance call tries again.
     */
    private PrivacySystemFactory() {
        init();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two threads that both saw null from each constructing an instance.
     */
    public static PrivacySystemFactory getInstance() {
        if (sInstance == null) {
            synchronized (PrivacySystemFactory.class) {
                if (sInstance == null) {
                    sInstance = new PrivacySystemFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public MtActivityManager createActivityManager(Context context, String bid) {
        // The configured factory is looked up again on each call rather than cached, so this
        // result follows whatever PrivacySystemConfig holds at this moment.
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createActivityManager(context, bid) : new DefActivityManager(context, bid);
    }

    @Override
    public MtAudioRecord createAudioRecord(String bid, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        // The default recorder gets only the five audio parameters; bid is passed only to a
        // configured factory.
        return factory != null ? factory.createAudioRecord(bid, audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes) : new DefAudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    @Override
    @Nullable
    public MtBluetoothAdapter createBluetoothAdapter(String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        // Declared nullable because the result comes straight from the configured factory when
        // there is one; the default branch always constructs an object.
        return factory != null ? factory.createBluetoothAdapter(bid) : new DefBluetoothAdapter(bid);
    }

    @Override
    @Nullable
    public MtBluetoothLeScanner createBluetoothLeScanner(String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createBluetoothLeScanner(bid) : new DefBluetoothLeScanner(bid);
    }

    @Override
    @Nullable
    public MtBluetoothManager createBluetoothManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createBluetoothManager(context, bid) : new DefBluetoothMgr(context, bid);
    }

    @Override
    public MtCamera createCamera(String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        if (factory != null) {
            return factory.createCamera(bid);
        }
        // The default camera is bound with the no-argument withCamera before it is returned, so
        // callers receive a bound wrapper rather than a bare one.
        MtCamera camera = new DefCamera();
        camera.withCamera();
        return camera;
    }

    @Override
    public MtCameraManager createCameraManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createCameraManager(context, bid) : new DefCameraManager(context, bid);
    }

    @Override
    public MtClipboardManager createClipboardManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        // Unlike most defaults here, the clipboard default takes only the context and not bid.
        return factory != null ? factory.createClipboardManager(context, bid) : new DefClipboardManager(context);
    }

    @Override
    @Nullable
    public MtContentResolver createContentResolver(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createContentResolver(context, bid) : new DefContentResolver(context, bid);
    }

    @Override
    @Nullable
    public MtLocationManager createLocationManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createLocationManager(context, bid) : new DefLocationMgr(context, bid);
    }

    @Override
    public MtMediaRecorder createMediaRecorder(String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        // The default media recorder is built with no arguments, so bid reaches only a configured
        // factory.
        return factory != null ? factory.createMediaRecorder(bid) : new DefMediaRecorder();
    }

    @Override
    public MtPackageManager createPackageManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createPackageManager(context, bid) : new DefPackageManager(context, bid);
    }

    @Override
    public MtBluetoothAdapter2 createPrivateBluetoothAdapter() {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createPrivateBluetoothAdapter() : new DefBluetoothAdapter2();
    }

    @Override
    public MtBluetoothLeScanner2 createPrivateBluetoothLeScanner() {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createPrivateBluetoothLeScanner() : new DefBluetoothLeScanner2();
    }

    @Override
    public MtBluetoothManager2 createPrivateBluetoothManager(Context context) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createPrivateBluetoothManager(context) : new DefBluetoothManager2(context);
    }

    @Override
    public MtClipboardManager2 createPrivateClipboardManager(Context context) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createPrivateClipboardManager(context) : new DefClipboardManager2(context);
    }

    @Override
    public MtSensorManager createSensorManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createSensorManager(context, bid) : new DefSensorManager(context);
    }

    @Override
    @Nullable
    public MtSubscriptionManager createSubscriptionManager(Context context, String bid) {
        // Below API 22 (LOLLIPOP_MR1) this returns null before any factory lookup, because the
        // platform SubscriptionManager only exists from API 22. On API 21, for example, even a
        // configured factory is never asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }

        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createSubscriptionManager(context, bid) : new DefSubscriptionMgr(context, bid);
    }

    @Override
    @Nullable
    public MtTelecomManager createTelecomManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createTelecomManager(context, bid) : new DefTelecomMgr(context, bid);
    }

    @Override
    @Nullable
    public MtTelephonyManager createTelephonyManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createTelephonyManager(context, bid) : new DefTelephonyMgr(context, bid);
    }

    @Override
    @Nullable
    public MtWifiManager createWifiManager(Context context, String bid) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createWifiManager(context, bid) : new DefWifiMgr(context, bid);
    }

    @Override
    public MtClipboardManager createClipboardManager(Context context, String bid, IClipboardCallback callback) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createClipboardManager(context, bid, callback) : new DefClipboardManager(context, callback);
    }

    @Override
    public MtClipboardManager2 createPrivateClipboardManager(Context context, IClipboardCallback callback) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        return factory != null ? factory.createPrivateClipboardManager(context, callback) : new DefClipboardManager2(context, callback);
    }

    @Override
    public MtCamera createCamera(String bid, int cameraId) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        if (factory != null) {
            return factory.createCamera(bid, cameraId);
        }
        MtCamera camera = new DefCamera();
        // The default wrapper is bound to the given camera id, where the two-argument
        // createCamera(bid) uses the no-argument withCamera.
        camera.withCamera(cameraId);
        return camera;
    }

    @Override
    public MtCamera createCamera(String bid, Camera sysCamera) {
        IPrivacySystemFactory factory = PrivacySystemConfig.getPrivacySystemFactoryImpl();
        if (factory != null) {
            return factory.createCamera(bid, sysCamera);
        }
        MtCamera camera = new DefCamera();
        // This binds the caller-supplied system Camera instance to the default wrapper, in place
        // of an id.
        camera.withCamera(sysCamera);
        return camera;
    }

    private void init() {
        // PrivacyAOP.init receives this instance before getInstance has stored it. A null result
        // makes requireNonNull throw NullPointerException, which fails the constructor, so no
        // instance is stored.
        Objects.requireNonNull(PrivacyAOP.init(this));
    }
}
