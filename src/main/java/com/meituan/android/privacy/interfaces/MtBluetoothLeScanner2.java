/*
 * The same scanner surface as MtBluetoothLeScanner, with a caller string first on every method, so
 * one instance can serve many callers. Callback scans stop by callback and PendingIntent scans by
 * intent.
 */
package com.meituan.android.privacy.interfaces;

import android.app.PendingIntent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import java.util.List;

public interface MtBluetoothLeScanner2 {

    void flushPendingScanResults(String caller, ScanCallback callback);

    void startScan(String caller, ScanCallback callback);

    void stopScan(String caller, ScanCallback callback);

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void startScan(String caller, List<ScanFilter> filters, ScanSettings settings, ScanCallback callback);

    @RequiresApi(api = Build.VERSION_CODES.O)
    void stopScan(String caller, PendingIntent pendingIntent);

    /**
     * Returns the platform status code, where 0 means started; stop it with stopScan and the same
     * PendingIntent.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    int startScan(String caller, @Nullable List<ScanFilter> filters, @Nullable ScanSettings settings, @NonNull PendingIntent callbackIntent);
}
