/*
 * Hands out the permission guard and the guarded system-service wrappers through static methods.
 * Each create method passes its arguments unchanged to PrivacySystemFactory.getInstance(). Most
 * take a context and a bid, while the Private variants take no bid. Methods marked Nullable may
 * return null, so callers check the result before use.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Camera;

import androidx.annotation.Nullable;

/**
 * Static entry to the privacy library: the permission guard and the guarded system services. The
 * services come from PrivacySystemFactory, which hands them to a registered factory when there is
 * one.
 */
public final class Privacy {

    /**
     * Private constructor: the class has only static methods and is never instantiated.
     */
    private Privacy() {
    }

    /**
     * The guard registered by the privacy implementation at start, or the shell guard before that.
     */
    public static IPermissionGuard createPermissionGuard() {
        // The registered guard is read on each call, so once setPermissionGuardImpl has stored a
        // guard, later calls return it. Before that, or after null is set,
        // ShellPermission.getInstance() is returned.
        IPermissionGuard guard = PrivacySystemConfig.getPermissionGuardImpl();
        return guard != null ? guard : com.meituan.android.privacy.interfaces.def.permission.ShellPermission.getInstance();
    }

    /**
     * Returns whatever the factory returns. Nothing is cached here, so each call may give a new
     * wrapper.
     */
    public static MtActivityManager createActivityManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createActivityManager(context, bid);
    }

    public static MtAudioRecord createAudioRecord(String bid, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        return PrivacySystemFactory.getInstance().createAudioRecord(bid, audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    /**
     * The Nullable creators cover Bluetooth, content resolver, location, subscription, telecom,
     * telephony and Wi-Fi. For these, a null result must be checked before use.
     */
    @Nullable
    public static MtBluetoothAdapter createBluetoothAdapter(String bid) {
        return PrivacySystemFactory.getInstance().createBluetoothAdapter(bid);
    }

    @Nullable
    public static MtBluetoothLeScanner createBluetoothLeScanner(String bid) {
        return PrivacySystemFactory.getInstance().createBluetoothLeScanner(bid);
    }

    @Nullable
    public static MtBluetoothManager createBluetoothManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createBluetoothManager(context, bid);
    }

    public static MtCamera createCamera(String bid) {
        return PrivacySystemFactory.getInstance().createCamera(bid);
    }

    public static MtCameraManager createCameraManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createCameraManager(context, bid);
    }

    public static MtClipboardManager createClipboardManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createClipboardManager(context, bid);
    }

    @Nullable
    public static MtContentResolver createContentResolver(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createContentResolver(context, bid);
    }

    @Nullable
    public static MtLocationManager createLocationManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createLocationManager(context, bid);
    }

    public static MtMediaRecorder createMediaRecorder(String bid) {
        return PrivacySystemFactory.getInstance().createMediaRecorder(bid);
    }

    public static MtPackageManager createPackageManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createPackageManager(context, bid);
    }

    /**
     * The Private creators return the numbered interfaces, such as MtBluetoothAdapter2, and take
     * no bid. DefBluetoothAdapter shows such an interface receiving the bid on each call instead.
     */
    public static MtBluetoothAdapter2 createPrivateBluetoothAdapter() {
        return PrivacySystemFactory.getInstance().createPrivateBluetoothAdapter();
    }

    public static MtBluetoothLeScanner2 createPrivateBluetoothLeScanner() {
        return PrivacySystemFactory.getInstance().createPrivateBluetoothLeScanner();
    }

    public static MtBluetoothManager2 createPrivateBluetoothManager(Context context) {
        return PrivacySystemFactory.getInstance().createPrivateBluetoothManager(context);
    }

    public static MtClipboardManager2 createPrivateClipboardManager(Context context) {
        return PrivacySystemFactory.getInstance().createPrivateClipboardManager(context);
    }

    public static MtSensorManager createSensorManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createSensorManager(context, bid);
    }

    @Nullable
    public static MtSubscriptionManager createSubscriptionManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createSubscriptionManager(context, bid);
    }

    @Nullable
    public static MtTelecomManager createTelecomManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createTelecomManager(context, bid);
    }

    @Nullable
    public static MtTelephonyManager createTelephonyManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createTelephonyManager(context, bid);
    }

    @Nullable
    public static MtWifiManager createWifiManager(Context context, String bid) {
        return PrivacySystemFactory.getInstance().createWifiManager(context, bid);
    }

    /**
     * Overload that also passes an IClipboardCallback to the factory, together with the context
     * and bid.
     */
    public static MtClipboardManager createClipboardManager(Context context, String bid, IClipboardCallback callback) {
        return PrivacySystemFactory.getInstance().createClipboardManager(context, bid, callback);
    }

    /**
     * Callback overload of the private clipboard creator, again without a bid.
     */
    public static MtClipboardManager2 createPrivateClipboardManager(Context context, IClipboardCallback callback) {
        return PrivacySystemFactory.getInstance().createPrivateClipboardManager(context, callback);
    }

    /**
     * The camera overloads take the bid alone, the bid with a camera id, or the bid with a Camera
     * the caller already holds. Each passes its arguments straight to the factory.
     */
    public static MtCamera createCamera(String bid, int cameraId) {
        return PrivacySystemFactory.getInstance().createCamera(bid, cameraId);
    }

    public static MtCamera createCamera(String bid, Camera sysCamera) {
        return PrivacySystemFactory.getInstance().createCamera(bid, sysCamera);
    }
}
