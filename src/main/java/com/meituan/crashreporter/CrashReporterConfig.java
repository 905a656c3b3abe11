/*
 * Base settings for crash reporting that an app subclasses to supply its own values. Each method
 * returns a neutral default (an empty string, null, -1, true or false) that an override can
 * replace. getAppNameForFlashBack and desensitizePrivateInfo build on other calls rather than
 * returning a constant. Several getters are deprecated but can still be overridden.
 */
package com.meituan.crashreporter;

import android.text.TextUtils;

import com.meituan.android.common.metricx.AppInfoHolder;
import com.meituan.crashreporter.crash.CrashListener;
import com.meituan.snare.SnareConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class CrashReporterConfig {

    /**
     * 功能是否可用
     * @return 是否可用
     */
    public boolean isEnable() {return true;}

    /**
     * 对证件号等隐私信息脱敏
     */
    public String desensitizePrivateInfo(String info, int type) {
        // Masks digit runs in input of at least 11 characters, keeping the first three and last
        // four; shorter or empty input is returned unchanged. For 12345678901 the middle group
        // cannot take nine digits, so it matches four: 123, 4567, 890, 1 becomes 123****8901. For
        // 18 characters the middle group takes eleven digits, again leaving three in front and
        // four at the end.
        return !TextUtils.isEmpty(info) && info.length() >= 11
                ? info.replaceAll("(\\d{3})(\\d{9,12}|\\d{4})(\\d{3})(\\d|X)", "$1****$3$4") : info;
    }

    /**
     * app版本
     */
    @Deprecated
    public String getAppVersion() {
        return "";
    }

    /**
     * pad版本号
     */
    @Deprecated
    public String getBuildVersion() {
        return "";
    }

    /**
     * 渠道号
     */
    @Deprecated
    public String getChannel() {
        return "";
    }

    /**
     * crash上报的token
     */
    @Deprecated
    public String getToken() {
        return null;
    }

    /**
     * 城市
     */
    @Deprecated
    public String getCityName() {
        return "";
    }

    /**
     * 用户Id
     */
    public String getUserId() {
        return "";
    }

    /**
     * 获取设备唯一标识
     */
    @Deprecated
    public String getUuid() {
        return null;
    }

    /**
     * apkHash
     */
    @Deprecated
    public String getApkHash() {
        return "";
    }

    /**
     * 获取app名字
     */
    @Deprecated
    public String getAppName() {
        return null;
    }

    /**
     * 在flashback 中显示的app名字
     */
    public String getAppNameForFlashBack() {
        // An overridden getAppName wins; otherwise the name from the shared app info is used, and
        // an empty string if neither is set.
        if (!TextUtils.isEmpty(getAppName())) {
            return getAppName();
        }
        if (AppInfoHolder.getInstance().getAppInfo() != null
                && !TextUtils.isEmpty(AppInfoHolder.getInstance().getAppInfo().getAppName())) {
            return AppInfoHolder.getInstance().getAppInfo().getAppName();
        }
        return "";
    }

    /**
     * CityId
     */
    public String cityId() {
        return "";
    }

    /**
     * 国家
     */
    public String region() {
        return "";
    }

    /**
     * 是否国际版
     */
    public boolean i18n() {
        return false;
    }

    /**
     * 获取崩溃附加选项（JSON 字符串）
     */
    public String getCrashOption() { return ""; }

    /**
     * 获取进程名
     */
    public String getProcessName() { return ""; }

    /**
     * Keys of the map that url returns, one per report target.
     */
    public static final int NET_THING_KEY = 0;
    public static final int NET_HUMAN_KEY = 1;


    /**
     * 返回不同环境的上报地址，分为 NET_THING_KEY 和 NET_HUMAN_KEY 两种
     */
    public Map<Integer, String> url(String aesKey) {
        // A new map is built on each call, so callers may change it without affecting later calls.
        Map<Integer, String> url = new HashMap<>();
        url.put(NET_THING_KEY, "c1.d.inner-reports.example/perf/crash/");
        url.put(NET_HUMAN_KEY, "c1.d.outer-reports.example/perf/crash/");
        return url;
    }

    public String getDfpId() {
        return "";
    }

    /**
     * 是否在当前进程上报
     */
    public boolean shouldReportInCurrentProcess() {
        // When overridden to return false, CrashReporter starts SnareManager instead of the
        // regular upload in this process.
        return true;
    }

    /**
     * 是否忽略 FinalizerWatchdogDaemon 超时异常
     */
    public boolean isIgnoreFinalizeTimeoutException() {
        return true;
    }

    /**
     * 获取 Snare 配置
     */
    public SnareConfig getSnareConfig() {
        return new SnareConfig();
    }

    /**
     * 版本启动退出次数
     */
    public int getLaunchExitCount() {
        return 0;
    }

    /**
     * 是否开启Logan
     */
    public boolean isLoganEnable() {
        return false;
    }

    /**
     * 获取区域id
     * @return 区域id 或无效的 -1
     */
    public long getAreaId() {
        // -1 marks the id as unknown; getCityId uses the same rule.
        return -1;
    }

    /**
     * 获取城市id
     * @return id 或无效的 -1
     */
    public long getCityId() {
        return -1;
    }

    /**
     * 崩溃上报策略
     */
    public CrashListener getCrashReportStrategy() {
        return new DefaultCrashStrategy();
    }
}
