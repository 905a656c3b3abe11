/*
 * Forwards MtBluetoothAdapter2 calls to the device's default BluetoothAdapter. The adapter is
 * fetched once at construction and kept in a final field, and each method that uses it checks it
 * for null first. With no adapter, boolean calls yield false, object getters return null, state
 * queries return STATE_DISCONNECTED or STATE_OFF, and void calls do nothing. checkBluetoothAddress
 * is static on the platform and needs no adapter, and getBluetoothLeScanner hands off to a
 * separately built DefBluetoothLeScanner.
 */
package com.meituan.android.privacy.interfaces.def;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.aop.MtBluetoothAdapterAOP;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter2;
import com.meituan.android.privacy.interfaces.MtBluetoothLeScanner;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public class DefBluetoothAdapter2 implements MtBluetoothAdapter2 {
    /**
     * Null on devices without Bluetooth, since getDefaultAdapter returns null there; it is never
     * refreshed, so in that case the wrapper stays inert for its whole life.
     */
    private final BluetoothAdapter adapter;

    public DefBluetoothAdapter2() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void closeProfileProxy(int profile, BluetoothProfile proxy) {
        if (adapter != null) {
            adapter.closeProfileProxy(profile, proxy);
        }
    }

    @Nullable
    @Override
    public BluetoothDevice getRemoteDevice(String caller, String address) {
        // With an adapter, the platform rejects a malformed address with IllegalArgumentException,
        // so validate it first with checkBluetoothAddress.
        return adapter == null ? null : adapter.getRemoteDevice(address);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean startLeScan(String caller, BluetoothAdapter.LeScanCallback callback) {
        // The && short-circuits, so a missing adapter returns false without touching the platform;
        // callers cannot tell that apart from a scan the platform refused.
        return adapter != null && adapter.startLeScan(callback);
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void stopLeScan(String caller, BluetoothAdapter.LeScanCallback callback) {
        if (adapter != null) {
            // Must receive the same callback instance given to startLeScan, or the running scan is
            // not stopped.
            adapter.stopLeScan(callback);
        }
    }

    @Nullable
    @Override
    public BluetoothDevice getRemoteDevice(String caller, byte[] address) {
        // The platform expects exactly six bytes and throws IllegalArgumentException for any other
        // length.
        return adapter == null ? null : adapter.getRemoteDevice(address);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean startLeScan(String caller, UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        return adapter != null && adapter.startLeScan(serviceUuids, callback);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean cancelDiscovery(String caller) {
        return adapter != null && adapter.cancelDiscovery();
    }

    @Override
    public boolean checkBluetoothAddress(String address) {
        // Platform check of the text format only, needing no adapter: "00:11:22:AA:BB:CC" passes,
        // while lowercase hex such as "00:11:22:aa:bb:cc" fails.
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean disable(String caller) {
        return adapter != null && adapter.disable();
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean enable(String caller) {
        return adapter != null && adapter.enable();
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getAddress(String caller) {
        // Reads the address through MtBluetoothAdapterAOP.getAddress with the stored adapter,
        // rather than calling adapter.getAddress directly.
        return adapter == null ? null : MtBluetoothAdapterAOP.getAddress(adapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public BluetoothLeAdvertiser getBluetoothLeAdvertiser(String caller) {
        // Null without an adapter; the platform also returns null when Bluetooth is off or
        // advertising is unsupported, so callers must check either way.
        return adapter == null ? null : adapter.getBluetoothLeAdvertiser();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public MtBluetoothLeScanner getBluetoothLeScanner(String caller) {
        // Ignores the stored adapter: each call builds a new DefBluetoothLeScanner that looks up
        // the default adapter itself. A non-null scanner therefore comes back even when this
        // wrapper has no adapter, and that scanner's methods then do nothing.
        return new DefBluetoothLeScanner(caller);
    }

    @SuppressLint("MissingPermission")
    @Override
    public Set<BluetoothDevice> getBondedDevices(String caller) {
        // Returns null, not an empty set, when there is no adapter.
        return adapter == null ? null : adapter.getBondedDevices();
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getName(String caller) {
        return adapter == null ? null : adapter.getName();
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getProfileConnectionState(String caller, int profile) {
        return adapter == null ? BluetoothProfile.STATE_DISCONNECTED : adapter.getProfileConnectionState(profile);
    }

    @Override
    public boolean getProfileProxy(String caller, Context context, BluetoothProfile.ServiceListener listener,
            int profile) {
        // The proxy arrives later through the listener; with no adapter this returns false and the
        // listener is never invoked. Pair a delivered proxy with closeProfileProxy.
        return adapter != null && adapter.getProfileProxy(context, listener, profile);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getState(String caller) {
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean isDiscovering(String caller) {
        return adapter != null && adapter.isDiscovering();
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean isEnabled(String caller) {
        return adapter != null && adapter.isEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean isLe2MPhySupported() {
        return adapter != null && adapter.isLe2MPhySupported();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean isOffloadedScanBatchingSupported() {
        return adapter != null && adapter.isOffloadedScanBatchingSupported();
    }

    @SuppressLint("MissingPermission")
    @Nullable
    @Override
    public BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String caller, String name, UUID uuid)
        throws IOException {
        // Null without an adapter instead of throwing; an IOException from the platform still
        // propagates.
        return adapter == null ? null : adapter.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
    }

    @SuppressLint("MissingPermission")
    @Nullable
    @Override
    public BluetoothServerSocket listenUsingRfcommWithServiceRecord(String caller, String name, UUID uuid)
        throws IOException {
        return adapter == null ? null : adapter.listenUsingRfcommWithServiceRecord(name, uuid);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean startDiscovery(String caller) {
        return adapter != null && adapter.startDiscovery();
    }
}
