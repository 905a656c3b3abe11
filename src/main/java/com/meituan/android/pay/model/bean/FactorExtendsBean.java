/*
 * Wraps a factor help's display_window object in a DisplayBodyBean. FactorHelpBean holds it under
 * factor_extends, forming the chain from FactorBean to FactorHelpBean to this bean to
 * DisplayBodyBean.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class FactorExtendsBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

	private static final long serialVersionUID = 6198058025587988901L;

	@SerializedName("display_window")
	private DisplayBodyBean displayWindow;

	// ---------------------------------------- JsonBean field end ----------------------------------------


	public DisplayBodyBean getDisplayWindow() {
		return displayWindow;
	}

}
