/*
 * Collects the common parameters sent with payment requests. newInstance reads them once: channel
 * and uuid from PayConfig, the app id from the NeoHybrid init config, device details from
 * NeoHybridDeviceInfo and the cache, and the model from Build. toParams, or its alias toRequest,
 * then turns that snapshot into a string-keyed map under the same nb_* names the Gson annotations
 * use, so the JSON form and the map form carry matching keys. A later change to location or city
 * is not seen until a new instance is made.
 */
package com.meituan.android.pay.common.data.params;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.neohybrid.cache.NeoHybridCache;
import com.meituan.android.neohybrid.init.NeoHybridInitConfig;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.pay.base.utils.ParamMaps;
import com.meituan.android.paybase.config.PayConfig;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Description 全局必传公参
 */
@Keep
public class GlobalNbParams implements Serializable {

    // 必传公参
    @SerializedName("nb_channel")   // 支付渠道号
    private String nbChannel;
    @SerializedName("nb_uuid")  // 设备唯一Id
    private String nbUuid;
    @SerializedName("nb_version") // 支付版本号
    private String nbVersion;
    @SerializedName("nb_app") // 支付APP标识
    private String nbApp;
    @SerializedName("nb_platform") // 设备系统标识
    private String nbPlatform;
    @SerializedName("nb_ci") // 城市编号
    private String nbCi;
    @SerializedName("nb_location") // 位置信息
    private String nbLocation;
    @SerializedName("nb_fingerprint")
    private String nbFingerprint;
    @SerializedName("nb_device_model")
    private String nbDeviceModel;
    @SerializedName("nb_os_version")
    private String nbOsVersion;
    @SerializedName("nb_appversion")
    private String nbAppVersion;
    @SerializedName("nb_deviceid")
    private String nbDeviceId;
    @SerializedName("nb_adid")
    private String nbAdid;

    /**
     * Each call builds a fresh object and reads every value from its source at that moment, so
     * call it per request when current location or city data matters.
     */
    public static GlobalNbParams newInstance() {
        GlobalNbParams nbParams = new GlobalNbParams();
        nbParams.nbChannel = PayConfig.getInstance().getChannel();
        nbParams.nbUuid = PayConfig.getInstance().getUuid();
        Objects.requireNonNull(PayConfig.getInstance());
        // The pay version is a literal string here rather than a value read from PayConfig, so it
        // changes only when this line is edited.
        nbParams.nbVersion = "13.1.5";
        nbParams.nbApp = NeoHybridInitConfig.getInstance().getApp();
        nbParams.nbPlatform = NeoHybridDeviceInfo.getPlatform();
        nbParams.nbCi = NeoHybridDeviceInfo.getCityId();
        nbParams.nbLocation = NeoHybridDeviceInfo.getLocation();
        nbParams.nbFingerprint = NeoHybridCache.getFingerprint();
        // The device model comes straight from the Android framework, while the other device
        // fields come from the NeoHybrid device-info helper.
        nbParams.nbDeviceModel = Build.MODEL;
        nbParams.nbOsVersion = NeoHybridDeviceInfo.getOsVersion();
        nbParams.nbAppVersion = NeoHybridDeviceInfo.getAppVersion();
        nbParams.nbDeviceId = NeoHybridDeviceInfo.getDeviceId();
        // No source is read for nb_adid: it is always set to an empty string, so this field is
        // never null.
        nbParams.nbAdid = "";
        return nbParams;
    }

    public Map<String, Object> toParams() {
        ParamMaps.TypedParamBuilder builder = ParamMaps.newTypedBuilder();
        builder.putString("nb_channel", nbChannel);
        builder.putString("nb_uuid", nbUuid);
        builder.putString("nb_version", nbVersion);
        builder.putString("nb_app", nbApp);
        builder.putString("nb_platform", nbPlatform);
        builder.putString("nb_ci", nbCi);
        builder.putString("nb_location", nbLocation);
        builder.putString("nb_fingerprint", nbFingerprint);
        builder.putString("nb_device_model", nbDeviceModel);
        builder.putString("nb_os_version", nbOsVersion);
        builder.putString("nb_appversion", nbAppVersion);
        builder.putString("nb_deviceid", nbDeviceId);
        builder.putString("nb_adid", nbAdid);
        return builder.build();
    }

    public String getNbAdid() {
        return nbAdid;
    }

    public String getNbApp() {
        return nbApp;
    }

    public String getNbAppVersion() {
        return nbAppVersion;
    }

    public String getNbChannel() {
        return nbChannel;
    }

    public String getNbCi() {
        return nbCi;
    }

    public String getNbDeviceId() {
        return nbDeviceId;
    }

    public String getNbDeviceModel() {
        return nbDeviceModel;
    }

    public String getNbFingerprint() {
        return nbFingerprint;
    }

    public String getNbLocation() {
        return nbLocation;
    }

    public String getNbOsVersion() {
        return nbOsVersion;
    }

    public String getNbPlatform() {
        return nbPlatform;
    }

    public String getNbUuid() {
        return nbUuid;
    }

    public String getNbVersion() {
        return nbVersion;
    }

    /**
     * Delegates to toParams, which starts a new builder on each call, so both names yield an
     * equivalent map.
     */
    public Map<String, Object> toRequest() {
        return this.toParams();
    }
}
