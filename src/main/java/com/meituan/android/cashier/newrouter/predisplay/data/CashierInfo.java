package com.meituan.android.cashier.newrouter.predisplay.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which cashier a pre-display answer chose, with a toast to show the user, if any.
 */
@Keep
public class CashierInfo implements Serializable {
    @SerializedName("cashierType")
    private String cashierType;
    @SerializedName("toast")
    private String toast;

    /** Usable when it names a cashier type. */
    public static boolean isLegal(CashierInfo info) {
        return info != null && !TextUtils.isEmpty(info.cashierType);
    }

    /** The toast text, or null when there is none. */
    public static String toast(CashierInfo info) {
        return info == null || TextUtils.isEmpty(info.toast) ? null : info.toast;
    }

    public String getCashierType() {
        return cashierType;
    }
}
