/*
 * Serializable Gson bean for the Soter key update block of a server response, mapping
 * can_update_soter_key to an int flag and update_soter_key_url to a URL string, both read through
 * getters.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class SoterKeyUpdateInfo implements Serializable {

    private static final long serialVersionUID = -8904356992318288607L;

    @SerializedName("can_update_soter_key")
    private int canUpdateSoterKey;
    @SerializedName("update_soter_key_url")
    private String soterKeyUpdateUrl;

    public int getCanUpdateSoterKey() {
        return canUpdateSoterKey;
    }

    public String getSoterKeyUpdateUrl() {
        return soterKeyUpdateUrl;
    }
}
