/*
 * Builds the request fields for a one-key operator login. The parent's device fields are added
 * first. Then an extra parameter is read from dynamic config according to the operator type, and a
 * fixed secondary version is added. A recommend ticket is added as well when recommend mode is on.
 */
package com.meituan.passport.onekeylogin.model;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.request.DeviceInfoManagerParams;
import com.meituan.passport.utils.LoginDynamicConfigUtil;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class UmcLoginParams extends DeviceInfoManagerParams {

    public Param<String> operatorType; // 运营商
    public Param<String> tokenParam;
    public Param<String> countryCode;
    public Param<String> mobileNumber;

    public Param<String> operatorParam;
    public Param<String> appidParam;
    public Param<String> uniqueIdParam;
    public Param<String> extraTokenParam;

    @Override
    protected void addFieldMap(Map<String, Object> fieldMap) {
        super.addFieldMap(fieldMap);
        // Without a non-empty operator type, nothing beyond the parent's fields is added, so
        // extra_param, secondary_version and the ticket are all skipped.
        if (this.operatorType == null || TextUtils.isEmpty(this.operatorType.getLockedParam())) {
            return;
        }
        String extraParam = null;
        // 运营商类型：0 电信，1 移动，2 联通
        switch (this.operatorType.getLockedParam()) {
            case "1":
                extraParam = LoginDynamicConfigUtil.getInstance().getLoginExtraParam("china_mobile_onekey_login");
                break;
            case "2":
                extraParam = LoginDynamicConfigUtil.getInstance().getLoginExtraParam("china_unicom_onekey_login");
                break;
            case "0":
                extraParam = LoginDynamicConfigUtil.getInstance().getLoginExtraParam("china_telecom_onekey_login");
                break;
            // Any other value, such as "3", leaves extraParam null, and it is still passed to
            // putParams below.
            default:
                break;
        }
        // Each operator maps to its own config key, so changing one key affects only that
        // carrier's login request.
        putParams(fieldMap, "extra_param", extraParam);
        putParams(fieldMap, "secondary_version", 1);

        // The ticket is read only when recommend mode is active at the moment the field map is
        // built.
        if (RecommendHelper.getInstance().isRecommendMode()) {
            String ticket = RecommendHelper.getInstance().getRecommendTicket();
            putParams(fieldMap, "login_auth_ticket", ticket);
        }

    }

}
