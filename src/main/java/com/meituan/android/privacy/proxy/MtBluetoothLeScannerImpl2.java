/*
 * Every scanner operation needs only "BlueTooth" for the caller's business id and reaches the
 * superclass through MtSystemCallManager under its own SystemApi key. Nothing is cached, so each
 * call asks the guard again. Void operations wrap the super call in a lambda that returns null. A
 * refused start, stop or flush therefore simply does not happen, and the caller is not told.
 */
package com.meituan.android.privacy.proxy;

import android.app.PendingIntent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.meituan.android.privacy.constant.SystemApi;
import com.meituan.android.privacy.interfaces.def.DefBluetoothLeScanner2;

import java.util.List;

/**
 * The platform LE scanner behind the BlueTooth permission of the caller's business id.
 */
public class MtBluetoothLeScannerImpl2 extends DefBluetoothLeScanner2 {
    private static final String[] PERMISSIONS = {"BlueTooth"};
    private final MtSystemCallManager mSystemCallManager = new MtSystemCallManager();

    @Override
    public void flushPendingScanResults(final String caller, final ScanCallback callback) {
        // If refused, no pending results are flushed and the callback gets nothing from this call.
        mSystemCallManager.getSystemCallResult(SystemApi.BluetoothLeScanner.FLUSH_PENDING_SCAN_RESULTS, caller, PERMISSIONS,
                () -> { MtBluetoothLeScannerImpl2.super.flushPendingScanResults(caller, callback); return null; });
    }

    @Override
    public void startScan(final String caller, final ScanCallback callback) {
        mSystemCallManager.getSystemCallResult(SystemApi.BluetoothLeScanner.START_SCAN_S, caller, PERMISSIONS,
                () -> { MtBluetoothLeScannerImpl2.super.startScan(caller, callback); return null; });
    }

    @Override
    public void stopScan(final String caller, final ScanCallback callback) {
        // A refused stop never reaches the platform, so a scan started earlier with this callback
        // keeps running.
        mSystemCallManager.getSystemCallResult(SystemApi.BluetoothLeScanner.STOP_SCAN_S, caller, PERMISSIONS,
                () -> { MtBluetoothLeScannerImpl2.super.stopScan(caller, callback); return null; });
    }

    @Override
    public void startScan(final String caller, final List<ScanFilter> filters, final ScanSettings settings, final ScanCallback callback) {
        // Filters and settings reach the platform unchanged; a refusal means the callback is never
        // registered.
        mSystemCallManager.getSystemCallResult(SystemApi.BluetoothLeScanner.START_SCAN_LSS, caller, PERMISSIONS,
                () -> { MtBluetoothLeScannerImpl2.super.startScan(caller, filters, settings, callback); return null; });
    }

    @Override
    public void stopScan(final String caller, final PendingIntent pendingIntent) {
        // Uses its own key, STOP_SCAN_P, apart from the callback-based stop.
        mSystemCallManager.getSystemCallResult(SystemApi.BluetoothLeScanner.STOP_SCAN_P, caller, PERMISSIONS,
                () -> { MtBluetoothLeScannerImpl2.super.stopScan(caller, pendingIntent); return null; });
    }

    @Override
    public int startScan(final String caller, final List<ScanFilter> filters, final ScanSettings settings, final PendingIntent callbackIntent) {
        // When allowed, the result is the platform's own code, where 0 means success; when refused
        // it is null, which is handled below.
        Integer result = mSystemCallManager.getSystemCallResult(SystemApi.BluetoothLeScanner.START_SCAN_LSP, caller, PERMISSIONS,
                () -> MtBluetoothLeScannerImpl2.super.startScan(caller, filters, settings, callbackIntent));
        // ScanCallback.SCAN_FAILED_INTERNAL_ERROR when refused.
        return result == null ? 3 : result;
    }
}
