package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The retain pop-up that the cashier shows when the user leaves before paying: its type
 * ("default", "discount" or "guide"), whether an A/B test decides it, and its two buttons.
 */
@JsonBean
public class RetainInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    @SerializedName("ab_test_controlled")
    private boolean abTestControlled;
    @SerializedName("left_button_text")
    private String leftButtonText;
    @SerializedName("right_button_text")
    private String rightButtonText;

    /** A retain pop-up can be shown when it has a type. */
    public static boolean isValid(RetainInfo info) {
        return info != null && info.type != null;
    }

    public String getType() {
        return type;
    }

    public boolean isAbTestControlled() {
        return abTestControlled;
    }

    public boolean isDefaultType() {
        return "default".equals(type);
    }

    public boolean isDiscountType() {
        return "discount".equals(type);
    }

    public boolean isGuideType() {
        return "guide".equals(type);
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }
}
