/*
 * Lists the destinations of the normal login page's navigation graph. Each entry pairs a
 * navigation id with a label string resource. from turns a label back into an entry by comparing
 * resolved strings.
 */
package com.meituan.passport.login;

import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

/**
 * The pages of the login page (normal style), as destinations of its navigation graph.
 */
public enum LoginNavigateType {
    /**
     * Order matters: from falls back to values()[0], so ChinaMobile is the page chosen for any
     * unknown label.
     */
    ChinaMobile(R.id.login_china_mobile, R.string.passport_login_type_operator),
    DynamicAccount(R.id.login_dynamic_account, R.string.passport_login_type_phone),
    AccountPassword(R.id.login_account_password, R.string.passport_enter_password),
    RecommendLogin(R.id.login_recommend, R.string.passport_recommend_login_other_login_methods),
    MultipleRecommend(R.id.login_multiple_recommend, R.string.passport_login_type_login);

    @IdRes
    private final int navigationId;
    @StringRes
    private final int labelRes;

    LoginNavigateType(@IdRes int navigationId, @StringRes int labelRes) {
        this.navigationId = navigationId;
        this.labelRes = labelRes;
    }

    public int navigationId() {
        return navigationId;
    }

    /**
     * The label is resolved through Utils.getString on every call rather than stored, so it
     * matches whatever the resources give at that moment.
     */
    public String navigationLabel() {
        return Utils.getString(labelRes);
    }

    /**
     * The page with this label; the first page for an unknown one.
     */
    public static LoginNavigateType from(String label) {
        // Entries are checked in declaration order and the first whose text equals the label wins.
        // A null label matches no entry and falls through to the first page.
        for (LoginNavigateType type : values()) {
            if (TextUtils.equals(type.navigationLabel(), label)) {
                return type;
            }
        }
        return values()[0];
    }
}
