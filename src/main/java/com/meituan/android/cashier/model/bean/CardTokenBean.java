/*
 * A Gson-mapped card reference holding a token id from "token_id" and a name extension from
 * "name_ext"; PayTypeBean holds it under "card_info".
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class CardTokenBean implements Serializable {

    private static final long serialVersionUID = 6124346516489133803L;

    @SerializedName("token_id")
    private String tokenId;
    @SerializedName("name_ext")
    private String nameExt;

    public String getNameExt() {
        return nameExt;
    }

    public String getTokenId() {
        return tokenId;
    }
}
