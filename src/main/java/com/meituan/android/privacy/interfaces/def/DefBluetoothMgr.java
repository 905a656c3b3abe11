/*
 * Forwards MtBluetoothManager connection queries to the system BluetoothManager, which is looked
 * up through the mContext field set by the DefBaseMgr constructor. When that lookup is skipped or
 * fails, queries return new empty lists or STATE_DISCONNECTED.
 */
package com.meituan.android.privacy.interfaces.def;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.meituan.android.privacy.interfaces.MtBluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class DefBluetoothMgr extends DefBaseMgr implements MtBluetoothManager {
    private BluetoothManager manager;

    public DefBluetoothMgr(Context context, String caller) {
        super(context, caller);

        // mContext is read only after super(context, caller) returns, so the lookup depends on
        // what that constructor stored.
        if (mContext != null) {
            try {
                // Any exception from the lookup leaves manager null.
                manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getConnectedDevices(int profile) {
        return manager == null ? new ArrayList<>() : manager.getConnectedDevices(profile);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getConnectionState(BluetoothDevice device, int profile) {
        return manager == null ? BluetoothProfile.STATE_DISCONNECTED : manager.getConnectionState(device, profile);
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(int profile, int[] states) {
        // states holds connection-state constants such as BluetoothProfile.STATE_CONNECTED;
        // without a manager a new empty list comes back.
        return manager == null ? new ArrayList<>() : manager.getDevicesMatchingConnectionStates(profile, states);
    }
}
