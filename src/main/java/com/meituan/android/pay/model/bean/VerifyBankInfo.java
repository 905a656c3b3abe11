package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;
import java.util.Map;

/**
 * A bank-info step link: its type, parameters and whether it opens an app or a web page.
 */
@JsonBean
public final class VerifyBankInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private String type;
    @SerializedName("params")
    private Map<String, String> params;
    @SerializedName("app_jump")
    private boolean appJump;

    public String getType() {
        return type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isAppJump() {
        return appJump;
    }


    /** A web step needs a page address (params "h5Url"). */
    public boolean isValidH5(Map<String, String> params) {
        return params != null && params.get("h5Url") != null && !params.get("h5Url").isEmpty();
    }
}
