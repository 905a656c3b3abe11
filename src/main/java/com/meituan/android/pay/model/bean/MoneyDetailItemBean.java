package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 费用详情条目
 */
@JsonBean
public final class MoneyDetailItemBean implements Serializable{

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = 7408691534074722291L;

    // ---------------------------------------- JsonBean field end ----------------------------------------

}
