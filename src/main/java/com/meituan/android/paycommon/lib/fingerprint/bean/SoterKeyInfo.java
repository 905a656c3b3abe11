/*
 * Holds the key name, challenge and scene that Gson reads from the server's JSON under their
 * serialized names; the getters only return them, and nothing here checks or changes them.
 */
package com.meituan.android.paycommon.lib.fingerprint.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The fingerprint key the server asks the device to update.
 */
@JsonBean
public final class SoterKeyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("key_name")
    private String keyName;
    @SerializedName("challenge")
    private String challenge;
    /**
     * Stays 0 when the JSON has no "scene", as the strings then stay null.
     */
    @SerializedName("scene")
    private int scene;

    public String getKeyName() {
        return keyName;
    }

    public String getChallenge() {
        return challenge;
    }

    public int getScene() {
        return scene;
    }
}
