package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 积分支付提示
 */
@JsonBean
public final class PointPayAlertBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = -4822635748318721590L;

    // ---------------------------------------- JsonBean field end ----------------------------------------

}
