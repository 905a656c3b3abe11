/*
 * Reads two device facts, the installed-app count and a root flag, and keeps them in the
 * "jinrong_sdk_data_set" storage. loadAndReport answers at once from storage and then starts a
 * DeviceInfoTask, whose collect call measures both values again and writes them back. Fresh values
 * therefore reach a caller only through a later loadAndReport.
 */
package com.meituan.android.cashier.data.params;

import com.dianping.logreportswitcher.utils.ConvertUtils;
import com.dianping.sdk.pike.ErrorMapper;
import com.huawei.secure.android.common.encrypt.utils.c_2;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cashier.widget.CashierUtils;
import com.meituan.android.pay.base.define.Action;
import com.meituan.android.paybase.utils.SystemInfoUtils;

public final class DeviceInfo {

    private int installedApps;
    private int rooted;

    /**
     * Each value is stored before it is set on the result. The root flag is kept as the string "1"
     * or "0" and the app count as an integer, and loadAndReport reads them back with matching
     * types.
     */
    static DeviceInfo collect() {
        DeviceInfo deviceInfo = new DeviceInfo();
        int installedApps = ErrorMapper.getInstalledAppCount(c_2.e());
        CashierUtils.getStorageCenter("jinrong_sdk_data_set").setInteger("installed_apps", installedApps);
        deviceInfo.installedApps = installedApps;
        int rooted = SystemInfoUtils.isRoot() ? 1 : 0;
        CashierUtils.getStorageCenter("jinrong_sdk_data_set").setString("is_root", String.valueOf(rooted));
        deviceInfo.rooted = rooted;
        return deviceInfo;
    }

    // 先回调缓存的设备信息，再异步重新采集
    public static void loadAndReport(Action<DeviceInfo> callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        CIPStorageCenter storageCenter = CashierUtils.getStorageCenter("jinrong_sdk_data_set");
        // Both fields are -1 until a collect has stored a value.
        deviceInfo.installedApps = storageCenter.getInteger("installed_apps", -1);
        deviceInfo.rooted = ConvertUtils.parseInt(storageCenter.getString("is_root", "-1"));
        callback.execute(deviceInfo);
        startCollection();
    }

    public static void startCollection() {
        DeviceInfoTask task = new DeviceInfoTask();
        task.execute();
    }

    public final int getInstalledApps() {
        return installedApps;
    }

    public final int isRooted() {
        return rooted;
    }

}
