/*
 * Declares no mapped fields, so whatever support_banks holds in CashDeskInfoBean keeps no
 * properties here.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/***
 * 支持的银行信息
 */
@JsonBean
public final class PlaceholderBean implements Serializable {
    private static final long serialVersionUID = -364208405825334272L;
}
