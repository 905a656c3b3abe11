/*
 * Serializable Gson bean with one field, memberId, read from the JSON key "memberId"; it stays
 * null when that key is absent.
 */
package com.meituan.android.paycommon.lib.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class MemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("memberId")
    private String memberId;

    public final String getMemberId() {
        return memberId;
    }
}
