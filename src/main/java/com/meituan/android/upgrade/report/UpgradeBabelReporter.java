/*
 * Sends upgrade events to Babel through one lazily created shared instance. Callers pass an event
 * tag, a numeric value and extra fields. sendReport copies those fields into a new map and adds
 * common fields read from UpgradeManager: app version, network type, environment and, when an
 * upgrade is pending, its VersionInfo. It then builds a log on the upgrade channel and hands it to
 * BabelLogger. The install helpers wrap sendReport with the install tag and a result code, and
 * errors while reporting are caught and printed rather than thrown.
 */
package com.meituan.android.upgrade.report;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 该类用来提供Upgrade日志上报
 */
public class UpgradeBabelReporter {

    /**
     * babel上报通道
     */
    private static final String BABEL_CHANNEL_UPGRADE = "prism-report-ddd";

    // for babel
    public static final String BABEL_KEY_MARKET_PACKAGE = "marketPackage";
    public static final String BABEL_KEY_MARKET_URI = "marketUri";
    public static final String BABEL_KEY_STORE_UPGRADLE = "storeUpgrade";  //是否商店升级
    public static final String BABEL_KEY_ORIGIN_VERSION_CODE = "originVersionCode";
    public static final String BABEL_KEY_IS_MANUAL = "isManual";  //是否是手动调起升级
    public static final String BABEL_REPORTER_RESULT = "result";
    public static final String BABEL_REPORTER_RETRY_TIMES = "retryTimes";
    public static final String BABEL_REPORTER_FORCE = "force";
    public static final String BABEL_REPORTER_NO_INIT = "noInit";
    public static final String BABEL_REPORTER_TARGET = "target";
    public static final String PREFIX_KEY_DOWNLOAD_START_TIME = "download_start_time_";
    public static final String PREFIX_KEY_RETRY_TIMES = "retry_times";

    public static final String DDUPDATE_PROCESS_SHOW = "DDUpdateProcessShow";
    public static final String DDUPDATE_PROCESS_BACKGROUND = "DDUpdateProcessBackground";
    public static final String DDUPDATE_PROCESS_CANCEL = "DDUpdateProcessCancel";
    public static final String DDUPDATE_DOWNLOAD = "DDUpdateDownload";
    public static final String DDUPDATE_REAL_INSTALL = "DDUpdateRealInstall";
    public static final String DDUPDATE_FINISHED_SHOW = "DDUpdateFinishedShow";
    public static final String DDUPDATE_FINISHED_CONFIRM = "DDUpdateFinishedConfirm";
    public static final String DDUPDATE_FINISHED_CANCEL = "DDUpdateFinishedCancel";
    public static final String DDUPDATE_REMINDER_SHOW = "DDUpdateReminderShow";
    public static final String DDUPDATE_REMINDER_CONFIRM = "DDUpdateReminderConfirm";
    public static final String DDDUPDATE_REMINDER_CANCEL = "DDUpdateReminderCancel";
    public static final String DDUPDATE_INSTALL = "DDUpdateInstall";
    public static final String DDUPDATE_DIALOG_SHOW_EXCEPTION = "DDUpdateDialogShowException";
    public static final String DDUPDATE_MARKET = "DDUpdateMarket";

    /**
     * Four codes covering each combination of two checks: whether the time is within the version's
     * valid period, and whether the current version is valid.
     */
    public static final int VERSION_VALID_TIME_VALID = 0;       //版本有效时间内，当前版本有效
    public static final int VERSION_VALID_TIME_INVALID = 1;     //版本超出有效时间，当前版本有效
    public static final int VERSION_INVALID_TIME_VALID = 2;     //版本有效时间内，当前版本无效
    public static final int VERSION_INVALID_TIME_INVALID = 3;   //版本超出有效时间，当前版本无效

    /**
     * Result codes for sendReportInstall, stored under the "result" key.
     */
    public static final int INSTALL_RESULT_INSTALL_SUCCESS = 0;     //静默安装-安装成功
    public static final int INSTALL_RESULT_STORE_SUCCESS = 1;       //静默安装-商店升级成功
    public static final int INSTALL_RESULT_FILE_FAIL = 2;           //静默安装-文件校验失败
    public static final int INSTALL_RESULT_SIGNATURE_FAIL = 3;      //静默安装-签名校验失败
    public static final int INSTALL_RESULT_INSTALL_FAIL = 4;        //静默安装-安装失败
    public static final int INSTALL_RESULT_STORE_FAIL = 5;          //静默安装-商店升级失败
    public static final int INSTALL_RESULT_NO_STORE_FAIL = 6;       //静默安装-无商店，需要市场下载

    public static final int NO_UPGRADE = 4;                         //无需升级

    /**
     * Declared volatile so the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    private static volatile UpgradeBabelReporter mInstance;

    public static UpgradeBabelReporter getInstance() {
        if (mInstance == null) {
            synchronized (UpgradeBabelReporter.class) {
                // Checked again under the lock so two threads that both saw null do not each
                // create an instance.
                if (mInstance == null) {
                    mInstance = new UpgradeBabelReporter();
                }
            }
        }
        return mInstance;
    }

    private UpgradeBabelReporter() {
        try {
            // Failures here, such as UpgradeManager having no context yet, are caught so
            // getInstance still returns a usable reporter.
            Horn.debug(UpgradeManager.getInstance().getAppContext(), "babel-config", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加通用参数
     */
    private Map putBaseTags(Map map) {
        // Base tags are written after the caller's entries, so they replace any keys the caller
        // also set.
        map.put("app_version", UpgradeManager.getInstance().getVersionCode());
        map.put("sdk_version", "2.1.42");
        map.put("network_type", NetworkUtils.getNetworkTypeName(UpgradeManager.getInstance().getAppContext()));
        map.put("env", UpgradeManager.getInstance().isTestEnv() ? "debug" : "release");

        // Version fields are only added while an upgrade is known; otherwise the report carries
        // only the four fields above.
        VersionInfo versionInfo = UpgradeManager.getInstance().getUpgradeInfo();
        if (versionInfo != null) {
            map.put("update_version", versionInfo.currentVersion);
            map.put("publishId", versionInfo.publishId);
            map.put("publishType", versionInfo.publishType);
            map.put("net_limit", versionInfo.netLimit);
            // The boolean is sent as 1 or 0; a caller's own "isManual" entry (BABEL_KEY_IS_MANUAL)
            // is overwritten by this one when version info exists.
            map.put("isManual", versionInfo.isManual ? 1 : 0);
        }

        return map;
    }

    public void sendReport(String reportTag, Long value, Map<String, Object> map) {
        try {
            Log.Builder log = new Log.Builder("");
            // Working on a copy leaves the caller's map unchanged when base tags are added. A null
            // map makes putAll throw, which the catch below absorbs.
            HashMap<String, Object> optionalMap = new HashMap<String, Object>();

            // 添加可选参数
            optionalMap.putAll(map);

            // 添加基础参数
            putBaseTags(optionalMap);

            // A null value makes longValue throw, so the report is skipped and the error is only
            // printed.
            log.reportChannel(BABEL_CHANNEL_UPGRADE)
                    .lv4LocalStatus(true)
                    .tag(reportTag)
                    .value(value.longValue())
                    .optional(optionalMap);

            BabelLogger.report(log.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来添加标记
     *
     * @param installResult 0静默安装-安装成功 1静默安装-商店升级成功  2静默安装-文件校验失败 3静默安装-签名校验失败 4静默安装-安装失败
     * 5静默安装-商店升级失败  6静默安装-无商店，需要市场下载
     */
    public void sendReportInstall(int installResult) {
        // Each install report carries the value 1 under the DDUpdateInstall tag, so results are
        // told apart only by the "result" field.
        Map map = new HashMap();
        map.put(UpgradeBabelReporter.BABEL_REPORTER_RESULT, installResult);
        sendReport(UpgradeBabelReporter.DDUPDATE_INSTALL, 1L, map);
    }

    /**
     * 用来添加异常
     *
     * @param unUpgradeReason 上报结果码
     * @param exMsg 异常信息
     */
    public void sendReportInstallException(int unUpgradeReason, String exMsg) {
        try {
            Map map = new HashMap();
            map.put(UpgradeBabelReporter.BABEL_REPORTER_RESULT, unUpgradeReason);
            // The message is added only when non-null and non-empty, so such reports carry just
            // the result code.
            if (!TextUtils.isEmpty(exMsg)) {
                map.put("exMsg", exMsg);
            }
            // Uses the same tag as sendReportInstall, so exception reports differ only by the
            // reason code and the optional exMsg.
            sendReport(UpgradeBabelReporter.DDUPDATE_INSTALL, 1L, map);
        } catch (Throwable ignore) {}
    }

}
