/*
 * Holds rollback-rate settings read from JSON, with each field bound to a snake_case key through
 * SerializedName, plus two constants naming a bundle and its business. rollbackRateBWHit decides
 * from the white-list fields whether a load name is covered.
 */
package com.meituan.met.mercury.load.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.met.mercury.load.utils.ListUtils;

import java.util.List;

@Keep
public class DDDRollbackRateConfig {
    public static final String ROLLBACK_BUNDLE_NAME = "dddbundle_rollbackrate";

    public static final String ROLLBACK_BUNDLE_BUSINESS = "dddbundle";

    @SerializedName("verify_bundle_get_enable")
    public boolean verifyBundleGetEnable;

    @SerializedName("is_enabled")
    public boolean isEnabled;

    @SerializedName("use_white_list")
    public boolean useWhiteList;

    @SerializedName("white_list")
    public List<String> whiteList;

    /**
     * 查询该loadName是否在命中该回滚
     *
     * @param loadName loadName
     * @return true命中
     */
    public boolean rollbackRateBWHit(String loadName) {
        // A null or empty name never matches, even when the white list is off.
        if (TextUtils.isEmpty(loadName)) {
            //判断词非空
            return false;
        }

        // With the white list off, any non-empty name hits, whatever whiteList holds.
        if (useWhiteList) {
            //使用白名单
            if (ListUtils.isEmpty(whiteList)) {
                //白名单空
                return false;
            }
            // Exact, case-sensitive match: with whiteList [a, b], "a" hits and "A" misses.
            return whiteList.contains(loadName);
        }

        //未开启白名单，则默认所有都需要下发规则
        return true;
    }

    @SerializedName("polling_interval_seconds")
    public int pollingIntervalSeconds;

    @SerializedName("delay_to_report_seconds")
    public int delayToReportSeconds;

}
