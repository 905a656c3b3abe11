package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 输入信息说明
 */
@JsonBean
public final class HelpInfoBean implements Serializable {


    // ---------------------------------------- JsonBean field start ----------------------------------------
    
    private static final long serialVersionUID = 6794915383987840557L;

    // ---------------------------------------- JsonBean field end ----------------------------------------
}
