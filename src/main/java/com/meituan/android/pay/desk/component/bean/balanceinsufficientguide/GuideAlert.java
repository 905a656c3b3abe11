/*
 * Binds the guide alert JSON into four read-only strings for the screen that shows it.
 */
package com.meituan.android.pay.desk.component.bean.balanceinsufficientguide;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * An alert guiding the user after a failed card step: text, buttons and target.
 */
@JsonBean
public final class GuideAlert implements Serializable {
    /**
     * Fixed so that Java serialization stays compatible when the class changes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("button_text")
    private String buttonText;
    /**
     * Where the button leads; null when the JSON has no url, as with every other field here.
     */
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }
}
