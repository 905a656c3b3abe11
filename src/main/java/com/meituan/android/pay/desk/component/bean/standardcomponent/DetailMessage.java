/*
 * A title and message pair parsed from the JSON detail list. StandardComponent hands the list out
 * unchanged, and either string is null when its key is missing.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class DetailMessage implements Serializable {
    private static final long serialVersionUID = -8170013751975146342L;
    @SerializedName("msg")
    private String msg;
    @SerializedName("title")
    private String title;

    public final String getMsg() {
        return this.msg;
    }

    public final String getTitle() {
        return this.title;
    }
}
