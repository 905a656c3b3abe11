/*
 * Binds the title and content of a rate text from JSON, with getters only.
 */
package com.meituan.android.pay.common.payment.bean.installment;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The text describing installment rates (such as "免息").
 */
@JsonBean
public final class InstallmentRateDesc implements Serializable {
    private static final long serialVersionUID = 2205049164311592718L;

    /**
     * Either field is null when its key is missing from the JSON.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
