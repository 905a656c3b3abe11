/*
 * Offers the same surface as MtBluetoothAdapter, but createPrivateBluetoothAdapter builds it with
 * no business id, so most methods take a caller string as their first argument. The exceptions are
 * closeProfileProxy, checkBluetoothAddress, isLe2MPhySupported and
 * isOffloadedScanBatchingSupported, which take no caller.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public interface MtBluetoothAdapter2 {

    /**
     * Takes no caller, unlike getProfileProxy, which opens the proxy.
     */
    void closeProfileProxy(int profile, BluetoothProfile proxy);

    BluetoothDevice getRemoteDevice(String caller, String address);

    boolean startLeScan(String caller, BluetoothAdapter.LeScanCallback callback);

    void stopLeScan(String caller, BluetoothAdapter.LeScanCallback callback);

    BluetoothDevice getRemoteDevice(String caller, byte[] address);

    boolean startLeScan(String caller, UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback);

    boolean cancelDiscovery(String caller);

    /**
     * Only validates the address string, so it takes no caller.
     */
    boolean checkBluetoothAddress(String address);

    boolean disable(String caller);

    boolean enable(String caller);

    String getAddress(String caller);

    BluetoothLeAdvertiser getBluetoothLeAdvertiser(String caller);

    /**
     * Returns the business-id MtBluetoothLeScanner, not MtBluetoothLeScanner2.
     */
    MtBluetoothLeScanner getBluetoothLeScanner(String caller);

    Set<BluetoothDevice> getBondedDevices(String caller);

    String getName(String caller);

    int getProfileConnectionState(String caller, int profile);

    boolean getProfileProxy(String caller, Context context, BluetoothProfile.ServiceListener listener, int profile);

    int getState(String caller);

    boolean isDiscovering(String caller);

    boolean isEnabled(String caller);

    /**
     * Unlike MtBluetoothAdapter, these two carry no RequiresApi annotation, and neither takes a
     * caller.
     */
    boolean isLe2MPhySupported();

    boolean isOffloadedScanBatchingSupported();

    BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String caller, String name, UUID uuid) throws IOException;

    BluetoothServerSocket listenUsingRfcommWithServiceRecord(String caller, String name, UUID uuid) throws IOException;

    boolean startDiscovery(String caller);
}
