/*
 * Holds a pop-up the server asks for as Gson reads it from the keys in @SerializedName, with
 * getters only. type is an int that reads 0 when absent; the title, content, both button labels
 * and url read null.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * A pop-up the server asks the desk to show: type, title, text and buttons.
 */
@JsonBean
public final class PopWindowInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("left_button")
    private String leftButton;
    @SerializedName("right_button")
    private String rightButton;
    @SerializedName("url")
    private String url;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public String getUrl() {
        return url;
    }
}
