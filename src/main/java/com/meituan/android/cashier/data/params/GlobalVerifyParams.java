/*
 * Gathers a device's biometric verification state for a cashier request: fingerprint model key,
 * fingerprint availability and type, a key-update flag and optional face-id data. newInstance
 * reads everything once. Both map forms return the same content: the five serialized fields
 * followed by the face-id entries, which exist only on devices that pass both FaceIdUtil checks.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.secure.android.common.encrypt.utils.c_2;
import com.meituan.android.pay.base.utils.ParamMaps;
import com.meituan.android.pay.base.utils.serialize.JsonMapUtils;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.fingerprint.soter.sotercore.external.SoterExternal;
import com.meituan.android.paybase.fingerprint.util.FingerprintUtil;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.paycommon.lib.utils.FaceIdUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class GlobalVerifyParams implements Serializable {

    @SerializedName("model_key")
    private String modelKey;

    @SerializedName("has_touchid")
    private String hasTouchId;

    /**
     * "0" when FingerprintUtil reports the configured fingerprint source available, "1" otherwise,
     * so the value is the inverse of availability.
     */
    @SerializedName("google_fingerprint_locked")
    private String googleFingerprintLocked;

    @SerializedName("support_finger_type")
    private String supportFingerType;

    @SerializedName("need_update_soter_key")
    private String soterKeyNeedUpdate;

    /**
     * Marked transient, so Java serialization skips it; it reaches the output only through the
     * explicit putAll in getVerifyParamsMap. Each instance starts with its own empty map.
     */
    private transient Map<String, Object> faceIdMap = new HashMap<>();

    public static GlobalVerifyParams newInstance() {
        GlobalVerifyParams verifyParams = new GlobalVerifyParams();
        verifyParams.modelKey = SoterExternal.getModelKey();
        verifyParams.hasTouchId = NeoHybridDeviceInfo.hasTouchId();
        verifyParams.googleFingerprintLocked = FingerprintUtil.isAvailable(PayConfig.getInstance().getFingerprintSource()) ? "0" : "1";
        verifyParams.supportFingerType = String.valueOf(com.meituan.android.paybase.fingerprint.util.FingerprintTypeUtil.getFingerType(c_2.e()));
        verifyParams.soterKeyNeedUpdate = String.valueOf(com.meituan.android.paybase.fingerprint.soter.soterexternal.SoterKeyUtil.needsUpdate(c_2.e()));
        // Face-id keys are added only when both checks pass. Otherwise the map stays empty and the
        // output holds just the serialized fields. When present, faceid_type is always "1".
        if (FaceIdUtil.isHonorDevice()) {
            FaceIdUtil faceIdUtil = new FaceIdUtil(c_2.e());
            if (faceIdUtil.isHonor3D()) {
                verifyParams.faceIdMap.put("support_faceid", faceIdUtil.supportFaceId() ? "1" : "0");
                verifyParams.faceIdMap.put("has_faceid", faceIdUtil.hasFaceId() ? "1" : "0");
                verifyParams.faceIdMap.put("face_data", faceIdUtil.faceData());
                verifyParams.faceIdMap.put("faceid_type", "1");
            }
        }
        return verifyParams;
    }

    public Map<String, Object> toParams() {
        return getVerifyParamsMap();
    }

    public Map<String, Object> toRequest() {
        return getVerifyParamsMap();
    }

    /**
     * The face-id entries are added after the serialized fields.
     */
    private Map<String, Object> getVerifyParamsMap() {
        ParamMaps.ParamMapBuilder<Object> builder = ParamMaps.newBuilder();
        builder.putAll(JsonMapUtils.toMap(this));
        builder.putAll(faceIdMap);
        return builder.build();
    }

    public String getModelKey() {
        return modelKey;
    }

    public String getHasTouchId() {
        return hasTouchId;
    }

    public String getGoogleFingerprintLocked() {
        return googleFingerprintLocked;
    }

    public String getSupportFingerType() {
        return supportFingerType;
    }

    public String getSoterKeyNeedUpdate() {
        return soterKeyNeedUpdate;
    }

}
