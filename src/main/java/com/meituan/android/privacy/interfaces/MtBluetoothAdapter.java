/*
 * Mirrors BluetoothAdapter for the business id given to
 * IPrivacySystemFactory.createBluetoothAdapter. The methods keep the platform's names, parameters
 * and thrown exceptions. Scanning comes in two forms: the legacy LE scan calls here, and the LE
 * scanner returned by getBluetoothLeScanner.
 */
package com.meituan.android.privacy.interfaces;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public interface MtBluetoothAdapter {

    void closeProfileProxy(int profile, BluetoothProfile proxy);

    BluetoothDevice getRemoteDevice(String address);

    /**
     * Start and stop are matched by the same LeScanCallback, as on the platform.
     */
    boolean startLeScan(BluetoothAdapter.LeScanCallback callback);

    void stopLeScan(BluetoothAdapter.LeScanCallback callback);

    BluetoothDevice getRemoteDevice(byte[] address);

    boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback);

    boolean cancelDiscovery();

    boolean checkBluetoothAddress(String address);

    boolean disable();

    boolean enable();

    String getAddress();

    /**
     * Returns the platform advertiser itself, while getBluetoothLeScanner below returns the
     * wrapped MtBluetoothLeScanner.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    BluetoothLeAdvertiser getBluetoothLeAdvertiser();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    MtBluetoothLeScanner getBluetoothLeScanner();

    Set<BluetoothDevice> getBondedDevices();

    String getName();

    int getProfileConnectionState(int profile);

    boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile);

    int getState();

    boolean isDiscovering();

    boolean isEnabled();

    /**
     * These RequiresApi marks let lint flag callers that skip the SDK check, matching the
     * platform's own API levels.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    boolean isLe2MPhySupported();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    boolean isOffloadedScanBatchingSupported();

    /**
     * Both listen methods throw IOException when the server socket cannot be created, as the
     * platform does.
     */
    BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) throws IOException;

    BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException;

    boolean startDiscovery();
}
