/*
 * Holds a page's help text and a HelpInfoBean from help_info. CashDeskInfoBean reaches it through
 * page_help, and only the text has a getter.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class PageHelpBean implements Serializable {

	// ---------------------------------------- JsonBean field start ----------------------------------------

	private static final long serialVersionUID = -2804467103250361352L;


	/**
	 * HelpInfoBean declares no mapped fields, so any properties under help_info are not kept.
	 */
	@SerializedName("help_info")
	private HelpInfoBean helpInfo;

	@SerializedName("help_text")
	private String helpText;

	// ---------------------------------------- JsonBean field end ----------------------------------------


	public String getHelpText() {
		return helpText;
	}

}
