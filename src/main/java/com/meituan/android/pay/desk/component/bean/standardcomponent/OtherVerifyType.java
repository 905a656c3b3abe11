/*
 * Alternate verification choices: a dialog for changing the verification type, a tip text and a
 * list of VerifyTypeItem options. The list is the one mutable part, and setVerifyTypeList replaces
 * the stored reference outright.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class OtherVerifyType implements Serializable {
    private static final long serialVersionUID = -8504793330664528481L;
    @SerializedName("change_verify_type_dialog")
    private ChangeVerifyTypeDialog changeVerifyTypeDialog;
    @SerializedName("verify_type_list")
    private List<VerifyTypeItem> verifyTypeList;
    @SerializedName("change_verify_type_tip")
    private String changeVerifyTypeTip;

    public final ChangeVerifyTypeDialog getChangeVerifyTypeDialog() {
        return this.changeVerifyTypeDialog;
    }

    public final String getChangeVerifyTypeTip() {
        return this.changeVerifyTypeTip;
    }

    public final List<VerifyTypeItem> getVerifyTypeList() {
        return this.verifyTypeList;
    }

    /**
     * Stores the given list itself, so later edits the caller makes to it show up in
     * getVerifyTypeList. Passing null clears the options.
     */
    public final void setVerifyTypeList(List<VerifyTypeItem> verifyTypeList) {
        this.verifyTypeList = verifyTypeList;
    }
}
