/*
 * Each override passes its own SystemApi key, the caller's business id and a permission list to
 * MtSystemCallManager. That manager runs the superclass method only when the guard allows every
 * listed permission. Plain reads need "BlueTooth", while scanning, discovery and enable/disable
 * need "BlueTooth.admin" as well. A refusal comes back as null, so boolean results go through
 * isTrue and int results get a fallback. getAddress and getName are cacheable for
 * MtSystemCallManager.CACHE_SECONDS, under a key that does not include the caller.
 */
package com.meituan.android.privacy.proxy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import com.meituan.android.privacy.constant.SystemApi;
import com.meituan.android.privacy.interfaces.MtBluetoothLeScanner;
import com.meituan.android.privacy.interfaces.def.DefBluetoothAdapter2;

import java.util.Set;
import java.util.UUID;

/**
 * The platform Bluetooth adapter behind the BlueTooth permission of the caller's business id. Each
 * refused call answers like an absent adapter (false, null, STATE_OFF).
 */
public class MtBluetoothAdapterImpl2 extends DefBluetoothAdapter2 {
    private static final String[] PERMISSIONS = {"BlueTooth"};
    /**
     * Both entries must pass, because isAllowed fails at the first permission whose guard code is
     * not positive; a business id granted only "BlueTooth" is refused these calls.
     */
    private static final String[] ADMIN_PERMISSIONS = {"BlueTooth", "BlueTooth.admin"};
    /**
     * The manager has no fields; the cache it consults is the one returned by
     * MtSystemCallCache.getInstance().
     */
    private final MtSystemCallManager m = new MtSystemCallManager();

    /**
     * Turns a call result into a boolean; null, which is what a refused call yields, becomes
     * false, so the boolean methods never fail on unboxing.
     */
    private static boolean isTrue(Boolean b) {
        return b != null && b;
    }

    @Override
    public BluetoothDevice getRemoteDevice(String caller, String address) {
        // The lambda reaches the superclass through MtBluetoothAdapterImpl2.super, because a plain
        // call would re-enter this override and recurse. The call is not cacheable, so each
        // allowed call reaches the platform.
        return m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_REMOTE_DEVICE_S, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getRemoteDevice(caller, address));
    }

    @Override
    public BluetoothDevice getRemoteDevice(String caller, byte[] address) {
        // Uses the _B key, separate from the _S key of the String overload, so the two overloads
        // never share a key.
        return m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_REMOTE_DEVICE_B, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getRemoteDevice(caller, address));
    }

    @Override
    public boolean startLeScan(String caller, BluetoothAdapter.LeScanCallback callback) {
        // Example: a business id allowed "BlueTooth" but refused "BlueTooth.admin" gets null here,
        // and isTrue returns false without a scan starting.
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.START_LE_SCAN_B, caller, ADMIN_PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.startLeScan(caller, callback)));
    }

    @Override
    public boolean startLeScan(String caller, UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.START_LE_SCAN_UB, caller, ADMIN_PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.startLeScan(caller, serviceUuids, callback)));
    }

    @Override
    public void stopLeScan(String caller, BluetoothAdapter.LeScanCallback callback) {
        // The lambda returns null only to satisfy SystemCall; the result is dropped, so a refused
        // stop looks the same to the caller as one that ran, and a scan started earlier keeps
        // running.
        m.getSystemCallResult(SystemApi.BluetoothAdapter.STOP_LE_SCAN, caller, ADMIN_PERMISSIONS,
                () -> { MtBluetoothAdapterImpl2.super.stopLeScan(caller, callback); return null; });
    }

    @Override
    public boolean cancelDiscovery(String caller) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.CANCEL_DISCOVERY, caller, ADMIN_PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.cancelDiscovery(caller)));
    }

    @Override
    public boolean startDiscovery(String caller) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.START_DISCOVERY, caller, ADMIN_PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.startDiscovery(caller)));
    }

    @Override
    public boolean disable(String caller) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.DISABLE, caller, ADMIN_PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.disable(caller)));
    }

    @Override
    public boolean enable(String caller) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.ENABLE, caller, ADMIN_PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.enable(caller)));
    }

    @Override
    public String getAddress(String caller) {
        // Cacheable: while the cache entry for this key is fresh, the stored address is returned
        // instead of calling the platform. The key holds no caller, so any business id that passes
        // the check in that window gets the same value.
        return m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_ADDRESS, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getAddress(caller), true);
    }

    @Override
    public BluetoothLeAdvertiser getBluetoothLeAdvertiser(String caller) {
        return m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_BLUETOOTH_LE_ADVERTISER, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getBluetoothLeAdvertiser(caller));
    }

    @Override
    public MtBluetoothLeScanner getBluetoothLeScanner(String caller) {
        // Creates a new scanner bound to caller on every call, and this adapter checks no
        // permission for it.
        return new MtBluetoothLeScannerImpl(caller);
    }

    @Override
    public Set<BluetoothDevice> getBondedDevices(String caller) {
        return m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_BONDED_DEVICES, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getBondedDevices(caller));
    }

    @Override
    public String getName(String caller) {
        // Cached under a caller-free key in the same way as getAddress.
        return m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_NAME, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getName(caller), true);
    }

    @Override
    public int getProfileConnectionState(String caller, int profile) {
        Integer state = m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_PROFILE_CONNECTION_STATE, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getProfileConnectionState(caller, profile));
        // A refused call gives null, which is mapped to STATE_DISCONNECTED instead of being
        // unboxed.
        return state == null ? BluetoothProfile.STATE_DISCONNECTED : state;
    }

    @Override
    public boolean getProfileProxy(String caller, Context context, BluetoothProfile.ServiceListener listener, int profile) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_PROFILE_PROXY, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getProfileProxy(caller, context, listener, profile)));
    }

    @Override
    public int getState(String caller) {
        Integer state = m.getSystemCallResult(SystemApi.BluetoothAdapter.GET_STATE, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.getState(caller));
        // Example: a guard code of 0 for "BlueTooth" gives null, so the result is STATE_OFF
        // whatever the real radio state, since the platform is never asked.
        return state == null ? BluetoothAdapter.STATE_OFF : state;
    }

    @Override
    public boolean isDiscovering(String caller) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.IS_DISCOVERING, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.isDiscovering(caller)));
    }

    @Override
    public boolean isEnabled(String caller) {
        return isTrue(m.getSystemCallResult(SystemApi.BluetoothAdapter.IS_ENABLED, caller, PERMISSIONS,
                () -> MtBluetoothAdapterImpl2.super.isEnabled(caller)));
    }
}
