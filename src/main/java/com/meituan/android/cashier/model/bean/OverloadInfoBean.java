/*
 * A field-free bean, so Gson keeps nothing from an "overload_info" object decoded into it.
 */
package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class OverloadInfoBean implements Serializable {

    private static final long serialVersionUID = -7170119658884950012L;

    public OverloadInfoBean() {
    }
}
