/*
 * Serializable Gson bean for the password verification response: it maps a pay token, a navigate
 * URL, outer parameters, a Soter verify status and a nested SoterKeyUpdateInfo, with getters for
 * the token, outer parameters and update info.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.HashMap;

@JsonBean
public final class VerifyPasswordResponse implements Serializable {

    private static final long serialVersionUID = -1517264117656053016L;

    @SerializedName("payToken")
    private String payToken;
    @SerializedName("navigate")
    private String navigateUrl;
    @SerializedName("outer_params")
    private HashMap<String, String> outerParams;

    @SerializedName("verify_soter_status")
    private int verifySoterStatus;
    @SerializedName("update_soter_key")
    private SoterKeyUpdateInfo soterKeyUpdate;

    /**
     * Null when the response carries no outer_params key.
     */
    public HashMap<String, String> getOuterParams() {
        return outerParams;
    }

    public String getPayToken() {
        return payToken;
    }

    public SoterKeyUpdateInfo getSoterKeyUpdate() {
        return soterKeyUpdate;
    }
}
