/*
 * Holds the account-insurance offer as Gson reads it from the JSON keys named in @SerializedName,
 * with getters only, so its values come only from parsing. A missing "checked" key reads as false
 * and the other missing keys as null.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The account-insurance offer shown on the desk.
 */
@JsonBean
public final class AccountInsuranceBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("url")
    private String url;
    @SerializedName("checked")
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }
}
