/*
 * Adapts the bid-free MtBluetoothAdapter calls to an MtBluetoothAdapter2 created in the
 * constructor, passing the stored bid as the first argument of most calls. No permission check
 * happens here; the SuppressLint annotations only silence lint. When the adapter field is null,
 * each method falls back to false, null or 0, or to 10 for getState.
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

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter2;
import com.meituan.android.privacy.interfaces.MtBluetoothLeScanner;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * Unguarded fallback for MtBluetoothAdapter: forwards to DefBluetoothAdapter2 with the bid.
 */
public class DefBluetoothAdapter implements MtBluetoothAdapter {


    /**
     * Set at construction and sent with every adapter call that takes a bid.
     */
    private final String bid;
    /**
     * Always the DefBluetoothAdapter2 built by the constructor; no other code here assigns it.
     */
    private MtBluetoothAdapter2 adapter;


    public DefBluetoothAdapter(@NonNull String bid) {
        this.bid = bid;
        adapter = new DefBluetoothAdapter2();
    }

    /**
     * closeProfileProxy, isLe2MPhySupported and isOffloadedScanBatchingSupported are forwarded
     * without the bid, because the adapter's versions take none.
     */
    @Override
    public void closeProfileProxy(int profile, BluetoothProfile proxy) {
        if (adapter != null) {
            adapter.closeProfileProxy(profile, proxy);
        }
    }

    @Override
    public BluetoothDevice getRemoteDevice(String address) {
        // Both getRemoteDevice overloads pass the address unchanged, and null means there is no
        // adapter.
        return adapter == null ? null : adapter.getRemoteDevice(bid, address);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        // The boolean calls use &&, so a null adapter yields false without calling anything.
        return adapter != null && adapter.startLeScan(bid, callback);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (adapter != null) {
            adapter.stopLeScan(bid, callback);
        }
    }

    @Override
    public BluetoothDevice getRemoteDevice(byte[] address) {

        return adapter == null ? null : adapter.getRemoteDevice(bid, address);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {

        return adapter != null && adapter.startLeScan(bid, serviceUuids, callback);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean cancelDiscovery() {
        return adapter != null && adapter.cancelDiscovery(bid);
    }

    @Override
    public boolean checkBluetoothAddress(String address) {

        // Static platform check of the address format. It needs neither the adapter nor the bid,
        // so it works even when the adapter is null.
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean disable() {

        return adapter != null && adapter.disable(bid);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean enable() {

        return adapter != null && adapter.enable(bid);
    }

    @Override
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getAddress() {

        return adapter == null ? null : adapter.getAddress(bid);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BluetoothLeAdvertiser getBluetoothLeAdvertiser() {

        return adapter == null ? null : adapter.getBluetoothLeAdvertiser(bid);

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MtBluetoothLeScanner getBluetoothLeScanner() {

        // Builds a new DefBluetoothLeScanner with the same bid on every call instead of asking the
        // adapter, so two calls give two separate scanners.
        return new DefBluetoothLeScanner(bid);
    }

    @Override
    @SuppressLint("MissingPermission")
    public Set<BluetoothDevice> getBondedDevices() {

        // Returns null, not an empty set, when there is no adapter.
        return adapter == null ? null : adapter.getBondedDevices(bid);
    }

    @Override
    public String getName() {

        return adapter == null ? null : adapter.getName(bid);
    }

    @Override
    @SuppressLint("MissingPermission")
    public int getProfileConnectionState(int profile) {

        // Returns 0 when there is no adapter, the value of BluetoothProfile.STATE_DISCONNECTED.
        return adapter == null ? 0 : adapter.getProfileConnectionState(bid, profile);
    }

    @Override
    public boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {

        // The caller's context is passed through as given and is not turned into an application
        // context.
        return adapter != null && adapter.getProfileProxy(bid, context, listener, profile);
    }

    @Override
    @SuppressLint("MissingPermission")
    public int getState() {

        // 10 is BluetoothAdapter.STATE_OFF, so a missing adapter reads as Bluetooth switched off.
        return adapter == null ? 10 : adapter.getState(bid);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean isDiscovering() {

        return adapter != null && adapter.isDiscovering(bid);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean isEnabled() {

        return adapter != null && adapter.isEnabled(bid);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isLe2MPhySupported() {

        return adapter != null && adapter.isLe2MPhySupported();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isOffloadedScanBatchingSupported() {

        return adapter != null && adapter.isOffloadedScanBatchingSupported();
    }

    @Override
    @SuppressLint("MissingPermission")
    public BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) throws IOException {

        // An IOException from opening the socket passes through to the caller, while a missing
        // adapter gives null instead of a socket.
        return adapter == null ? null : adapter.listenUsingInsecureRfcommWithServiceRecord(bid, name, uuid);
    }

    @Override
    @SuppressLint("MissingPermission")
    public BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {

        return adapter == null ? null : adapter.listenUsingRfcommWithServiceRecord(bid, name, uuid);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean startDiscovery() {

        return adapter != null && adapter.startDiscovery(bid);
    }

}
