/*
 * Gives callers a Bluetooth manager bound to one business id. Each query is forwarded to
 * MtBluetoothManagerImpl2 with the bid added, and when there is no delegate each method returns a
 * neutral value instead.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.MtBluetoothManager;
import com.meituan.android.privacy.interfaces.MtBluetoothManager2;

import java.util.ArrayList;
import java.util.List;

//封装了蓝牙权限和蓝牙管控功能，提供开发者需要使用的功能。
public class MtBluetoothManagerImpl implements MtBluetoothManager {

    private final String bid;  //指定bussinessid

    /**
     * Stays null when a null context is passed in, despite the annotation, and every method checks
     * it before use.
     */
    private MtBluetoothManager2 manager;  //定义一个接口，接口的具体实现类是MtBluetoothManagerImpl2

    public MtBluetoothManagerImpl(@NonNull Context context, @NonNull String bid) {
        this.bid = bid;
        if (context != null) {
            manager = new MtBluetoothManagerImpl2(context);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getConnectedDevices(int profile) {
        // With no delegate the method returns a new empty list rather than null, so callers can
        // iterate the result directly.
        return manager == null ? new ArrayList<BluetoothDevice>() : manager.getConnectedDevices(bid, profile);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getConnectionState(BluetoothDevice device, int profile) {
        // STATE_DISCONNECTED is the fallback when there is no delegate to ask.
        return manager == null ? BluetoothProfile.STATE_DISCONNECTED : manager.getConnectionState(bid, device, profile);
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(int profile, int[] states) {
        return manager == null ? new ArrayList<BluetoothDevice>() : manager.getDevicesMatchingConnectionStates(bid, profile, states);
    }

}
