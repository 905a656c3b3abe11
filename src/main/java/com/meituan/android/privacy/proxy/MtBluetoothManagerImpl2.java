/*
 * Performs the actual Bluetooth manager queries for a given business id. The system
 * BluetoothManager is fetched once from the application context. Each query is wrapped in a
 * SystemCall and handed to MtSystemCallManager together with a call key, the bid and the
 * permission names involved, and the platform method runs only inside that wrapper's call(). A
 * missing system service makes every query return an empty list or STATE_DISCONNECTED at once.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.MtBluetoothManager2;

import java.util.ArrayList;
import java.util.List;

//调度蓝牙权限和蓝牙管控
public class MtBluetoothManagerImpl2 implements MtBluetoothManager2 {

    private final MtSystemCallManager mSystemCallManager;  //系统调用的中间接口
    private BluetoothManager mBluetoothManager;

    public MtBluetoothManagerImpl2(@NonNull Context context) {
        mSystemCallManager = new MtSystemCallManager();
        try {
            // Any exception from the lookup is swallowed and leaves mBluetoothManager null, which
            // each query checks before calling it.
            mBluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        } catch (Exception e) {
            e.toString();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getConnectedDevices(String bid, final int profile) {
        if (mBluetoothManager == null) {
            return new ArrayList<>();
        }
        // The key, the bid and both permission names go with the wrapped call; profile is final so
        // that the anonymous SystemCall can capture it.
        return mSystemCallManager.getSystemCallResult(
                "bluetooth.gCDevices",
                bid,
                new String[]{"BlueTooth", "BlueTooth.admin"},
                new MtSystemCallManager.SystemCall<List<BluetoothDevice>>() {
                    @Override
                    public List<BluetoothDevice> call() {
                        return mBluetoothManager.getConnectedDevices(profile);
                    }
                },
                false
        );
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getConnectionState(String bid, final BluetoothDevice device, final int profile) {
        if (mBluetoothManager == null) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        Integer connectionState = mSystemCallManager.getSystemCallResult(
                "bluetooth.gCState",
                bid,
                new String[]{"BlueTooth"},
                new MtSystemCallManager.SystemCall<Integer>() {
                    @Override
                    public Integer call() {
                        return mBluetoothManager.getConnectionState(device, profile);
                    }
                },
                false
        );
        // A null result from the call manager is mapped to STATE_DISCONNECTED, so callers always
        // get a plain int and unboxing never sees null.
        return connectionState != null ? connectionState.intValue() : BluetoothProfile.STATE_DISCONNECTED;
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(String bid, final int profile, final int[] states) {
        if (mBluetoothManager == null) {
            return new ArrayList<>();
        }
        return mSystemCallManager.getSystemCallResult(
                "bluetooth.gDMCStates",
                bid,
                new String[]{"BlueTooth", "BlueTooth.admin"},
                new MtSystemCallManager.SystemCall<List<BluetoothDevice>>() {
                    @Override
                    public List<BluetoothDevice> call() {
                        return mBluetoothManager.getDevicesMatchingConnectionStates(profile, states);
                    }
                },
                false
        );
    }

}
