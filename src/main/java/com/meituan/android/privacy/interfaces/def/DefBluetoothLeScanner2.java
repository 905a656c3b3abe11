/*
 * Forwards MtBluetoothLeScanner2 calls, each taking a caller string, to the BLE scanner of the
 * default Bluetooth adapter. The scanner is fetched once by the no-argument constructor. When that
 * fetch fails the field stays null and every method becomes a no-op, except the PendingIntent
 * startScan, which returns 3 instead.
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

import com.meituan.android.privacy.interfaces.MtBluetoothLeScanner2;

import java.util.List;

public class DefBluetoothLeScanner2 implements MtBluetoothLeScanner2 {
    /**
     * Only set in the constructor; null if no default adapter exists or the adapter yields no
     * scanner.
     */
    private BluetoothLeScanner scanner;

    public DefBluetoothLeScanner2() {
        try {
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // With no default adapter this line throws NullPointerException, which is caught
            // below, so scanner stays null.
            this.scanner = adapter.getBluetoothLeScanner();
        } catch (Exception e) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void flushPendingScanResults(String caller, ScanCallback callback) {
        if (scanner != null) {
            // Only a callback already registered through startScan has pending batched results to
            // flush.
            scanner.flushPendingScanResults(callback);
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void startScan(String caller, ScanCallback callback) {
        if (scanner != null) {
            scanner.startScan(callback);
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void stopScan(String caller, ScanCallback callback) {
        if (scanner != null) {
            // Stops the scan that was started with this same callback instance.
            scanner.stopScan(callback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScan(String caller, List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        if (scanner != null) {
            scanner.startScan(filters, settings, callback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void stopScan(String caller, PendingIntent pendingIntent) {
        if (scanner != null) {
            // Matches the scan started with an equal PendingIntent through the PendingIntent
            // startScan.
            scanner.stopScan(pendingIntent);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int startScan(String caller, @Nullable List<ScanFilter> filters, @Nullable ScanSettings settings,
            @NonNull PendingIntent callbackIntent) {
        // No scanner yields the fixed value 3 without starting anything; otherwise the platform's
        // own result is returned.
        return (scanner == null) ? 3 :
                scanner.startScan(filters, settings, callbackIntent);
    }
}
