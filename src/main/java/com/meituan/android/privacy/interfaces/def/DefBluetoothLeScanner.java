/*
 * Forwards MtBluetoothLeScanner calls to the BLE scanner of the default Bluetooth adapter. The
 * scanner is looked up once in the constructor. If that lookup fails, the field stays null and
 * every method becomes a no-op, except the PendingIntent startScan, which then returns 3.
 */
package com.meituan.android.privacy.interfaces.def;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.MtBluetoothLeScanner;

import java.util.List;

public class DefBluetoothLeScanner implements MtBluetoothLeScanner {

    /**
     * Assigned only in the constructor; null when there is no default adapter or the adapter
     * supplies no scanner.
     */
    private BluetoothLeScanner scanner;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DefBluetoothLeScanner(String caller) {
        try {
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A null default adapter makes this dereference throw NullPointerException, which the
            // empty catch absorbs, leaving scanner null.
            this.scanner = adapter.getBluetoothLeScanner();
        } catch (Exception e) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void flushPendingScanResults(ScanCallback callback) {
        if (scanner != null) {
            // Delivers batched results to a callback that was earlier passed to startScan.
            scanner.flushPendingScanResults(callback);
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void startScan(ScanCallback callback) {
        if (scanner != null) {
            scanner.startScan(callback);
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void stopScan(ScanCallback callback) {
        if (scanner != null) {
            // Must be the same callback instance that started the scan.
            scanner.stopScan(callback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        if (scanner != null) {
            scanner.startScan(filters, settings, callback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void stopScan(PendingIntent pendingIntent) {
        if (scanner != null) {
            scanner.stopScan(pendingIntent);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int startScan(@Nullable List<ScanFilter> filters, @Nullable ScanSettings settings, @NonNull PendingIntent callbackIntent) {
        // Without a scanner the fixed value 3 is returned and nothing starts; otherwise the
        // platform's status comes back unchanged.
        return (scanner == null) ? 3 : scanner.startScan(filters, settings, callbackIntent);
    }
}
