/*
 * Collects a snapshot of app, user, device and location details, plus the router project id map,
 * into a Gson-serializable object keyed by the SerializedName names. create reads each value once,
 * at call time, from NeoHybridDeviceInfo and Build. createString turns that snapshot into a JSON
 * string.
 */
package com.meituan.android.cashier.newrouter.predisplay.data;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.cashier.newrouter.remake.CashierRequestUtils;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.pay.base.utils.serialize.GsonProvider;

import java.io.Serializable;
import java.util.Map;

@Keep
public class ClientRouterParam implements Serializable {
    @SerializedName("package_name")
    private String packageName;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("pay_sdk_version")
    private String paySdkVersion;

    @SerializedName("os")
    private String os;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("city")
    private String city;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("channel")
    private String channel;

    @SerializedName("location")
    private String location;

    /**
     * Same map that CashierRequestUtils.buildRequestJson sends when the rules engine is requested,
     * so both requests name the same projects.
     */
    @SerializedName("projectIds")
    private Map<String, Object> projectIds;

    public static ClientRouterParam create() {
        ClientRouterParam clientRouter = new ClientRouterParam();
        // NeoHybridDeviceInfo must already hold a context, because the package name is read from
        // it.
        clientRouter.packageName = NeoHybridDeviceInfo.getContext().getPackageName();
        clientRouter.appVersion = NeoHybridDeviceInfo.getAppVersion();
        clientRouter.userId = NeoHybridDeviceInfo.getUserId();
        // Fixed literals, not read at runtime; changing the reported SDK version means editing
        // this line.
        clientRouter.paySdkVersion = "13.1.5";
        clientRouter.os = "android";
        clientRouter.osVersion = NeoHybridDeviceInfo.getOsVersion();
        clientRouter.city = NeoHybridDeviceInfo.getCity();
        clientRouter.uuid = NeoHybridDeviceInfo.getUuid();
        clientRouter.deviceId = NeoHybridDeviceInfo.getDeviceId();
        // Taken from the platform's Build.MODEL rather than from the device info helper.
        clientRouter.deviceModel = Build.MODEL;
        clientRouter.channel = NeoHybridDeviceInfo.getChannel();
        clientRouter.location = NeoHybridDeviceInfo.getLocation();
        // Built fresh by each create call.
        clientRouter.projectIds = CashierRequestUtils.getRouterProjectIds();
        return clientRouter;
    }

    /**
     * Serialized with GsonProvider's adapter-equipped Gson. CashierDecision passes this string
     * with the preDisplay request.
     */
    public static String createString() {
        return GsonProvider.getGsonWithAdapters().toJson(create());
    }
}
