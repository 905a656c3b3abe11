/*
 * Collects the technical context of a cashier request: SDK version, display type, device facts,
 * fingerprint, host, user ids and a JSON description of the pre-cashier container. newInstance
 * reads all of them once, and the device facts arrive through DeviceInfoCallback, which writes
 * into the instance being built. toParams and toRequest expose different subsets under different
 * key names, and only toRequest carries the environment JSON.
 */
package com.meituan.android.cashier.data.params;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dianping.dataservice.mapi.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.huawei.secure.android.common.encrypt.utils.c_2;
import com.meituan.android.cashier.common.MsiApisManager;
import com.meituan.android.pay.base.utils.ParamMaps;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.set.MemberIdHelper;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.neohybrid.cache.NeoHybridCache;
import com.meituan.android.recce.offline.RecceOfflineBundle;
import com.meituan.android.recce.offline.RecceOfflineManager;

import java.io.Serializable;
import java.util.Map;

@Keep
public class GlobalTechParams implements Serializable {

    @SerializedName("app_pay_sdk_version")
    private String appPaySdkVersion;

    @SerializedName("app_display_type")
    private String appDisplayType;

    @SerializedName("device_fingerprint")
    private String deviceFingerprint;

    /**
     * Filled from stored device info, like deviceRooted below; both are -1 until a collection has
     * stored a value.
     */
    @SerializedName("device_install_apps")
    private int deviceInstallApps;

    @SerializedName("device_rooted")
    private int deviceRooted;

    @SerializedName("cashier_host")
    private String host;

    @SerializedName("cashier_product_env_info")
    private String envInfo;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("zone_user_id")
    private String zoneUserId;

    @SerializedName("user_id")
    private String userId;

    /**
     * Name of the offline bundle whose version goes into nb_bundle_version; the next constant is
     * the top-level key of the environment JSON.
     */
    private static final String RECCE_BUNDLE_NAME_PRE_CASHIER = "wasai_pre_cashier";
    private static final String CASHIER_TYPE_PRE_CASHIER = "pre-cashier";

    /**
     * Prefers a non-empty version from the named offline bundle. With no bundle or an empty
     * version it falls back on c_2.h(): "1.0.0" when that returns true, an empty string otherwise.
     */
    private static String getBundleVersion(String bundleName) {
        RecceOfflineBundle bundle = RecceOfflineManager.getBundle(c_2.e(), bundleName);
        if (bundle != null) {
            String version = bundle.getVersion();
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        // 无可用版本号时的默认值
        if (c_2.h()) {
            return "1.0.0";
        }
        return "";
    }

    // 构造 pre-cashier 的环境信息 JSON，包括 nb_bundle_version 字段（recce 包版本号）
    static String buildPreCashierTech() {
        Gson gson = GsonUtils.getGson();
        ParamMaps.ParamMapBuilder<Object> preCashierTechBuilder = ParamMaps.newBuilder();
        ParamMaps.ParamMapBuilder<Object> recceTechBuilder = ParamMaps.newBuilder();
        recceTechBuilder.put("nb_container", "recce");
        recceTechBuilder.put("nb_bundle_version", getBundleVersion(RECCE_BUNDLE_NAME_PRE_CASHIER));
        // The result nests the container map under "pre-cashier", for example
        // {"pre-cashier":{"nb_container":"recce","nb_bundle_version":"<version>"}}.
        preCashierTechBuilder.put(CASHIER_TYPE_PRE_CASHIER, recceTechBuilder.build());
        return gson.toJson(preCashierTechBuilder.build());
    }


    public static GlobalTechParams newInstance() {
        GlobalTechParams techParams = new GlobalTechParams();
        // A fixed literal, not a value read at runtime.
        techParams.appPaySdkVersion = "13.1.5";
        techParams.appDisplayType = MsiApisManager.getDisplayType();
        // loadAndReport calls the callback before it returns, so the cached device values are
        // already set when newInstance returns. The fresh collection it starts does not update
        // this instance.
        DeviceInfo.loadAndReport(DeviceInfoCallback.create(techParams));
        techParams.deviceFingerprint = NeoHybridCache.getFingerprint();
        techParams.host = UrlUtils.getHost(PayConfig.getInstance().getHostUrl());
        techParams.memberId = MemberIdHelper.getMemberId();
        techParams.zoneUserId = HkeConfig.getInstance().getAccountLogin().getPayUserID();
        techParams.userId = HkeConfig.getInstance().getUserId();
        // Built by buildPreCashierTech, reached through TechParamsSupplier and TryUtils.attempt,
        // with the result cast to String.
        techParams.envInfo = (String) TryUtils.attempt(TechParamsSupplier.getInstance()).getResult();
        return techParams;
    }

    /**
     * Nine keys for the params form, with the device values put as numbers; envInfo is not
     * included here.
     */
    public Map<String, Object> toParams() {
        ParamMaps.TypedParamBuilder builder = ParamMaps.newTypedBuilder();
        builder.putString("app_display_type", appDisplayType);
        builder.putString("app_pay_sdk_version", appPaySdkVersion);
        builder.putString("device_fingerprint", deviceFingerprint);
        builder.putNumber("device_install_apps", deviceInstallApps);
        builder.putNumber("device_rooted", deviceRooted);
        builder.putString("cashier_host", host);
        builder.putString("member_id", memberId);
        builder.putString("zone_user_id", zoneUserId);
        builder.putString("user_id", userId);
        return builder.build();
    }

    /**
     * Only five keys, renamed for the request: rooted, installed_apps and nb_fingerprint carry the
     * values that toParams puts under device_rooted, device_install_apps and device_fingerprint.
     */
    public Map<String, Object> toRequest() {
        ParamMaps.ParamMapBuilder<Object> builder = ParamMaps.newBuilder();
        builder.put("app_display_type", appDisplayType);
        builder.put("rooted", deviceRooted);
        builder.put("installed_apps", deviceInstallApps);
        builder.put("nb_fingerprint", deviceFingerprint);
        builder.put("cashier_product_env_info", envInfo);
        return builder.build();
    }

    public String getAppDisplayType() {
        return appDisplayType;
    }

    public int getDeviceInstallApps() {
        return deviceInstallApps;
    }

    public int getDeviceRooted() {
        return deviceRooted;
    }

    public String getAppPaySdkVersion() {
        return appPaySdkVersion;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getHost() {
        return host;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getZoneUserId() {
        return zoneUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEnvInfo() {
        return envInfo;
    }

    /**
     * Package-private hook for DeviceInfoCallback that copies both device values onto the given
     * instance.
     */
    static void applyDeviceInfo(GlobalTechParams techParams, DeviceInfo deviceInfo) {
        techParams.deviceRooted = deviceInfo.isRooted();
        techParams.deviceInstallApps = deviceInfo.getInstalledApps();
    }
}
