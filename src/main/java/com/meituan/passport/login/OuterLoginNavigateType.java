package com.meituan.passport.login;

import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

/**
 * The pages of the login page embedded in another page, as destinations of its navigation graph.
 */
public enum OuterLoginNavigateType {
    OuterChinaMobile(R.id.outer_login_china_mobile, R.string.passport_login_type_operator),
    OuterDynamicAccount(R.id.outer_login_dynamic_account, R.string.passport_login_type_phone);

    @IdRes
    private final int navigationId;
    @StringRes
    private final int labelRes;

    OuterLoginNavigateType(@IdRes int navigationId, @StringRes int labelRes) {
        this.navigationId = navigationId;
        this.labelRes = labelRes;
    }

    public int navigationId() {
        return navigationId;
    }

    public String navigationLabel() {
        return Utils.getString(labelRes);
    }

    /**
     * The page with this label; the first page for an unknown one.
     */
    public static OuterLoginNavigateType from(String label) {
        for (OuterLoginNavigateType type : values()) {
            if (TextUtils.equals(type.navigationLabel(), label)) {
                return type;
            }
        }
        return values()[0];
    }
}
