/*
 * MtBluetoothManager's three profile queries, each taking a caller string first instead of a
 * creation-time business id.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothDevice;
import java.util.List;

public interface MtBluetoothManager2 {

    List<BluetoothDevice> getConnectedDevices(String caller, int profile);

    int getConnectionState(String caller, BluetoothDevice device, int profile);

    List<BluetoothDevice> getDevicesMatchingConnectionStates(String caller, int profile, int[] states);
}
