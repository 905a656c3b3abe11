/*
 * Binds the full pay-type page from JSON: its title, its items served as the common pay method
 * type, and the check box config that the user can toggle.
 */
package com.meituan.android.pay.common.selectdialog.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.PayMethodItem;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.selectdialog.PayTypePageCommon;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The page listing every pay method of a desk, with its "use by default" check box.
 */
@JsonBean
public final class PayTypeListPage implements Serializable, PayTypePageCommon {
    private static final long serialVersionUID = -6474392937106290742L;

    @SerializedName("title")
    private String title;
    @SerializedName("paytype_list")
    private List<PayMethodItem> paytypeList;
    /**
     * Null when the JSON has no check_config.
     */
    @SerializedName("check_config")
    private CheckConfig checkConfig;

    public String getTitle() {
        return title;
    }

    public CheckConfig getCheckConfig() {
        return checkConfig;
    }

    @Override
    public List<PayMethodCommon> getPaymentList() {
        // The stored list is passed to CollectionUtils.removeNullsRecursive on each call, before
        // it is copied.
        CollectionUtils.removeNullsRecursive(paytypeList);
        // The list is copied into a new List<PayMethodCommon>, since a List<PayMethodItem> cannot
        // be returned as that type. Edits to the returned list do not reach the bean, and a
        // missing list gives null.
        return paytypeList == null ? null : new ArrayList<PayMethodCommon>(paytypeList);
    }

    /**
     * The check box of the list page and its state.
     */
    @JsonBean
    public static final class CheckConfig implements Serializable {
        private static final long serialVersionUID = 1618834302373218813L;

        @SerializedName("text")
        private String text;
        /**
         * False when the JSON omits checked. setChecked changes this bean directly, so every
         * holder of the page sees the new value.
         */
        @SerializedName("checked")
        private boolean checked;

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
