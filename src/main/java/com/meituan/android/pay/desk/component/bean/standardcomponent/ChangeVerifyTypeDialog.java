/*
 * Binds the JSON of the change-verify-type dialog into four read-only strings.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The dialog offering another verify type: title, text and buttons.
 */
@JsonBean
public final class ChangeVerifyTypeDialog implements Serializable {
    /**
     * Fixed so that Java serialization stays compatible when the class changes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * The texts of the two buttons; either is null when its key is missing, as are title and
     * content.
     */
    @SerializedName("confirm_button")
    private String confirmButton;
    @SerializedName("cancel_button")
    private String cancelButton;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getConfirmButton() {
        return confirmButton;
    }

    public String getCancelButton() {
        return cancelButton;
    }
}
