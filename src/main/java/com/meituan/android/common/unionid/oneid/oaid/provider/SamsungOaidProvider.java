/*
 * Reads the OAID by binding to the Samsung device ID service, waiting up to 500 ms for the
 * connection callback, calling getOAID on the binder, and then unbinding. deviceIdService and
 * bindLatch are instance state shared between getOaidInfo and serviceConnection. isSupported only
 * checks that some service resolves for bindIntent.
 */
package com.meituan.android.common.unionid.oneid.oaid.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.android.deviceidservice.IDeviceIdService;
import com.ztuni.OaidCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SamsungOaidProvider extends OaidProvider {

    private static volatile SamsungOaidProvider instance;
    private IDeviceIdService deviceIdService;
    /**
     * Explicit component, set in the constructor and used both for the resolve check in
     * isSupported and for bindService.
     */
    private Intent bindIntent = new Intent();
    private CountDownLatch bindLatch;
    /**
     * Stores the binder proxy before counting down the latch, so the waiting thread sees
     * deviceIdService once await returns.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceIdService = IDeviceIdService.Stub.asInterface(service);
            bindIntent.setClassName("com.samsung.android.deviceidservice",
                    "com.samsung.android.deviceidservice.DeviceIdService");
            bindLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private SamsungOaidProvider() {
        bindIntent.setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
    }

    public static SamsungOaidProvider getInstance() {
        if (instance == null) {
            synchronized (SamsungOaidProvider.class) {
                if (instance == null) {
                    instance = new SamsungOaidProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isSupported(Context context) {
        boolean supported = false;
        try {
            // 判断三星oaid的Service是否存在，来判断设备是否支持
            final List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(bindIntent, 0);
            if (resolveInfo != null && !resolveInfo.isEmpty()) {
                supported = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supported;
    }

    @Override
    public OaidInfo getOaidInfo(Context context) {
        // Both fields are reset before binding, so a binder from an earlier call is not reused and
        // the callback counts down this call's latch. Connection callbacks arrive on the main
        // thread, so a call made on the main thread cannot be connected during the wait.
        bindLatch = new CountDownLatch(1);
        deviceIdService = null;
        if (context == null) {
            return null;
        }
        OaidInfo oaidInfo = null;
        String oaid = "";
        if (context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {// 绑定oaid服务
            try {
                // 等待服务回调，最多500毫秒
                bindLatch.await(500, TimeUnit.MILLISECONDS);
                oaid = deviceIdService != null ? deviceIdService.getOAID() : "";
                if (!TextUtils.isEmpty(oaid)) {
                    oaidInfo = new OaidInfo(true, oaid, false, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                oaidInfo = new OaidInfo(false, "", false, "getAdvertisingIdInfo IOException");
            } finally {
                // Unbinding happens only on the path where bindService returned true.
                try {
                    // 解绑oaid服务
                    context.unbindService(serviceConnection);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // Every outcome with an empty oaid ends here, including a failed bind, a timeout, a null
        // from getOAID, or an exception. Each of these returns supported false with "oaid is
        // null".
        if (TextUtils.isEmpty(oaid)) {
            oaidInfo = new OaidInfo(false, "", false, "oaid is null");
        }
        return oaidInfo;
    }

    // Not provided by this provider.
    @Override
    public void setCallback(OaidCallback callback) {
        throw new AbstractMethodError();
    }

    @Override
    public void init(Object context) {
        throw new AbstractMethodError();
    }

    @Override
    public String getOaid() {
        throw new AbstractMethodError();
    }

    @Override
    public Context getContext() {
        throw new AbstractMethodError();
    }
}
