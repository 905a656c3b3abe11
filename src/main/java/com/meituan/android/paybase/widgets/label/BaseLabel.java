package com.meituan.android.paybase.widgets.label;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A tag shown beside a payment method, such as a discount.
 */
@JsonBean
public class BaseLabel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
