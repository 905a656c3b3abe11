/*
 * Holds the four texts of the alert for leaving set-password, read by Gson under the snake_case
 * keys; a field stays null when its key is absent.
 */
package com.meituan.android.pay.setpassword;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The alert shown when the user leaves the set-password step.
 */
@JsonBean
public final class CancelAlert implements Serializable {
    /**
     * Fixed serial version, so serialized alerts stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("left_button")
    private String leftButton;
    @SerializedName("right_button")
    private String rightButton;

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
}
