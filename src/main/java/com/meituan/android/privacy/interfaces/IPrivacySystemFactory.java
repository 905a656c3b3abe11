/*
 * Builds the Mt wrappers for platform services. Most factories take the business id once at
 * creation. The Private factories take none, and their wrappers instead receive a caller string on
 * each method, as MtBluetoothAdapter2 and MtClipboardManager2 show.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Camera;
import androidx.annotation.Nullable;

public interface IPrivacySystemFactory {

    MtActivityManager createActivityManager(Context context, String bid);

    MtAudioRecord createAudioRecord(String bid, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes);

    /**
     * This and the eight other factories marked Nullable may return null, so callers check the
     * result before use.
     */
    @Nullable
    MtBluetoothAdapter createBluetoothAdapter(String bid);

    @Nullable
    MtBluetoothLeScanner createBluetoothLeScanner(String bid);

    @Nullable
    MtBluetoothManager createBluetoothManager(Context context, String bid);

    MtCamera createCamera(String bid);

    MtCameraManager createCameraManager(Context context, String bid);

    MtClipboardManager createClipboardManager(Context context, String bid);

    @Nullable
    MtContentResolver createContentResolver(Context context, String bid);

    @Nullable
    MtLocationManager createLocationManager(Context context, String bid);

    MtMediaRecorder createMediaRecorder(String bid);

    MtPackageManager createPackageManager(Context context, String bid);

    /**
     * Takes no business id; the returned adapter takes a caller on most methods.
     */
    MtBluetoothAdapter2 createPrivateBluetoothAdapter();

    MtBluetoothLeScanner2 createPrivateBluetoothLeScanner();

    MtBluetoothManager2 createPrivateBluetoothManager(Context context);

    MtClipboardManager2 createPrivateClipboardManager(Context context);

    MtSensorManager createSensorManager(Context context, String bid);

    @Nullable
    MtSubscriptionManager createSubscriptionManager(Context context, String bid);

    @Nullable
    MtTelecomManager createTelecomManager(Context context, String bid);

    @Nullable
    MtTelephonyManager createTelephonyManager(Context context, String bid);

    @Nullable
    MtWifiManager createWifiManager(Context context, String bid);

    /**
     * Clipboard overloads that also take an IClipboardCallback, which is told of guarded reads and
     * writes.
     */
    MtClipboardManager createClipboardManager(Context context, String bid, IClipboardCallback callback);

    MtClipboardManager2 createPrivateClipboardManager(Context context, IClipboardCallback callback);

    /**
     * Camera overloads: one chooses the camera by id, the other wraps a platform Camera the caller
     * already holds.
     */
    MtCamera createCamera(String bid, int cameraId);

    MtCamera createCamera(String bid, Camera sysCamera);
}
