package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The result of a pay-later order, as the server sends it.
 */
@JsonBean
public class PayResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;

    public String getResult() {
        return result;
    }
}
