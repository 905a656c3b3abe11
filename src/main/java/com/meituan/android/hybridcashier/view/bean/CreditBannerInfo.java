package com.meituan.android.hybridcashier.view.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The credit banner a hybrid cashier page asks to show: its title, text and button.
 */
@JsonBean
public class CreditBannerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    @SerializedName("button_text")
    private String buttonText;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }
}
