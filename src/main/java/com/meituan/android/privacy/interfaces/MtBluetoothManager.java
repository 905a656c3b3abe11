/*
 * Mirrors BluetoothManager's connected-device queries per profile, with the business id fixed at
 * creation.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothDevice;
import java.util.List;

public interface MtBluetoothManager {

    List<BluetoothDevice> getConnectedDevices(int profile);

    int getConnectionState(BluetoothDevice device, int profile);

    List<BluetoothDevice> getDevicesMatchingConnectionStates(int profile, int[] states);
}
