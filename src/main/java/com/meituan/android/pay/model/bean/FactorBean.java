/*
 * Describes one input factor read from keys prefixed factor_: its name, display name, tip, foot
 * tip, help and suggested values. Only factorName has a getter.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.ArrayList;

@JsonBean
public final class FactorBean implements Serializable {

	// ---------------------------------------- JsonBean field start ----------------------------------------

	private static final long serialVersionUID = -7949562530466746379L;


	@SerializedName("factor_foottip")
	private String factorFootTip;

	@SerializedName("factor_help")
	private FactorHelpBean factorHelp;

	@SerializedName("factor_display_name")
	private String factorDisplayName;

	@SerializedName("factor_name")
	private String factorName;

	@SerializedName("factor_tip")
	private String factorTip;

	/**
	 * Suggested values parse into an untyped ArrayList<Object>, so Gson picks each element's type
	 * from the JSON; for example, numbers become Double and objects become maps.
	 */
	@SerializedName("factor_value_sug")
	private ArrayList<Object> factorValueSug;

	// ---------------------------------------- JsonBean field end ----------------------------------------


	public String getFactorName() {
		return factorName;
	}

}
