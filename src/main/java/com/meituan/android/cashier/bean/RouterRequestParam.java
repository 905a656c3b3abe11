/*
 * Builds the body of a cashier route request, which Gson writes under the @SerializedName keys. A
 * caller gets an empty instance from newInstance, then calls the setters it needs and
 * fillDefaults; any field left unset stays null.
 */
package com.meituan.android.cashier.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.config.PayConfig;

import java.util.Map;

/**
 * The request JSON of a cashier route: the order, the user, the client and the rule projects.
 */
public class RouterRequestParam {
    @SerializedName("pay_token")
    private String payToken;
    @SerializedName("user_token")
    private String userToken;
    @SerializedName("tradeno")
    private String tradeNo;
    @SerializedName("platform")
    private String platform;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("pay_sdk_version")
    private String paySdkVersion;
    @SerializedName("project_ids")
    private Map<String, Object> projectIds;
    @SerializedName("config_version")
    private String configVersion;

    public static RouterRequestParam newInstance() {
        return new RouterRequestParam();
    }

    /** The client's platform, app and pay SDK version. */
    public void fillDefaults() {
        // Platform and app name are read from the shared PayConfig instance at call time, while
        // the SDK version is a fixed string in the code.
        platform = PayConfig.getInstance().getPlatform();
        appName = PayConfig.getInstance().getAppName();
        paySdkVersion = "13.1.5";
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map show in the
     * request.
     */
    public void setProjectIds(Map<String, Object> projectIds) {
        this.projectIds = projectIds;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }
}
