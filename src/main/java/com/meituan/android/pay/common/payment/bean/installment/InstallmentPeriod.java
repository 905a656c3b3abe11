/*
 * Binds one period choice from JSON; only selected can change after parsing, through setSelected.
 */
package com.meituan.android.pay.common.payment.bean.installment;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * One installment choice: the number of periods, its fee texts and whether it is chosen.
 */
@JsonBean
public final class InstallmentPeriod implements Serializable {
    private static final long serialVersionUID = -4735209380563424417L;

    @SerializedName("period")
    private int period;
    @SerializedName("title")
    private String title;
    /**
     * Null when the JSON has no fees list.
     */
    @SerializedName("fees")
    private List<String> fees;
    @SerializedName("selected")
    private boolean selected;
    /**
     * Gson builds the bean with its no-argument constructor, so this initializer runs and a JSON
     * without available leaves it true. An explicit false still overrides it.
     */
    @SerializedName("available")
    private boolean available = true;

    public int getPeriod() {
        return period;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getFees() {
        return fees;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAvailable() {
        return available;
    }
}
