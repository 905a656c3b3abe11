/*
 * Forwards MtBluetoothManager2 connection queries to the system BluetoothManager obtained from a
 * Context. When that manager could not be obtained, the list queries return a new empty list and
 * the state query returns STATE_DISCONNECTED.
 */
package com.meituan.android.privacy.interfaces.def;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.meituan.android.privacy.interfaces.MtBluetoothManager2;

import java.util.ArrayList;
import java.util.List;

public class DefBluetoothManager2 implements MtBluetoothManager2 {
    /**
     * Stays null if the lookup failed, for example because the context was null.
     */
    private BluetoothManager manager;

    public DefBluetoothManager2(Context context) {
        try {
            // A null context throws NullPointerException here, which the empty catch absorbs.
            manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        } catch (Exception e) {
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getConnectedDevices(String caller, int profile) {
        // A fresh ArrayList is built per call, so a caller can modify the empty fallback without
        // affecting other calls.
        return manager == null ? new ArrayList<>() : manager.getConnectedDevices(profile);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getConnectionState(String caller, BluetoothDevice device, int profile) {
        return manager == null ? BluetoothProfile.STATE_DISCONNECTED : manager.getConnectionState(device, profile);
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(String caller, int profile, int[] states) {
        return manager == null ? new ArrayList<>() : manager.getDevicesMatchingConnectionStates(profile, states);
    }
}
