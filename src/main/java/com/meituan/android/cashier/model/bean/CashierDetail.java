package com.meituan.android.cashier.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The content of a cashier pop-up: its message, a link, and the texts of its two buttons. The pop
 * scene is copied from the pop-up that carries it.
 */
@JsonBean
public class CashierDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private String url;
    @SerializedName("left_button_text")
    private String leftButtonText;
    @SerializedName("right_button_text")
    private String rightButtonText;
    private String popScene;
    @SerializedName("popup_type")
    private String popupType;

    /** A pop-up can be shown when it has a message. */
    public static boolean isValid(CashierDetail detail) {
        return detail != null && !TextUtils.isEmpty(detail.message);
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public String getPopupType() {
        return popupType;
    }

    public String getPopScene() {
        return popScene;
    }

    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }
}
