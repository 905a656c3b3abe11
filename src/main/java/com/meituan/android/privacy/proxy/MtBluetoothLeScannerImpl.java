/*
 * Wraps a Bluetooth LE scanner for one business id. Each scan call is forwarded to an
 * MtBluetoothLeScannerImpl2 with the stored bid placed before the caller's arguments, so that
 * layer can tell which business made the request. The constructor creates that delegate. When the
 * delegate is absent, each method skips the call, except the PendingIntent start, which reports an
 * internal error.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.MtBluetoothLeScanner;
import com.meituan.android.privacy.interfaces.MtBluetoothLeScanner2;

import java.util.List;

//调度蓝牙权限和蓝牙管控
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MtBluetoothLeScannerImpl implements MtBluetoothLeScanner {


    /**
     * Business id sent as the first argument of every forwarded call; it is fixed at construction.
     */
    private final String bid;  //指定bussinessid
    private final MtSystemCallManager mSystemCallManager;  //系统调用的中间接口


    /**
     * Delegate that does the real scanning; it is set once in the constructor and only read
     * afterwards.
     */
    private MtBluetoothLeScanner2 scanner;  //定义一个接口，接口的具体实现类是MtBluetoothLeScannerImpl2

    public MtBluetoothLeScannerImpl(@NonNull String businessRequestId) {
        bid = businessRequestId;
        mSystemCallManager = new MtSystemCallManager();
        scanner = new MtBluetoothLeScannerImpl2();
    }

    @Override
    public void flushPendingScanResults(final ScanCallback callback) {
        if (scanner != null) {
            scanner.flushPendingScanResults(bid,callback);
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public void startScan(ScanCallback callback) {
        if (scanner != null) {
            scanner.startScan(bid,callback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void stopScan(final ScanCallback callback) {
        if (scanner != null) {
            scanner.stopScan(bid,callback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        if (scanner != null) {
            scanner.startScan(bid,filters,settings,callback);
        }
    }

    /**
     * Stopping by PendingIntent needs API 26, which is above the class-level Lollipop requirement.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void stopScan(final PendingIntent callbackIntent) {
        if (scanner != null) {
            scanner.stopScan(bid,callbackIntent);
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int startScan(@Nullable List<ScanFilter> filters, @Nullable ScanSettings settings, @NonNull final PendingIntent callbackIntent) {
        // Without a delegate no scan can start, so the ScanCallback internal-error code is
        // returned in place of a scan status from the platform.
        if (scanner == null) {
            return ScanCallback.SCAN_FAILED_INTERNAL_ERROR;
        }
        return scanner.startScan(bid,filters,settings,callbackIntent);
    }

}
