/*
 * Binds the JSON of the no-password credit step: two texts and an integer credit.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The no-password credit step of a verify page.
 */
@JsonBean
public final class AdjustNoPasswordCredit implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * An int, so a missing credit reads as 0 and a fractional JSON number fails to parse.
     */
    @SerializedName("credit")
    private int credit;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCredit() {
        return credit;
    }
}
