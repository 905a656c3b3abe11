/*
 * Holds a window's title, sub tip and RealNameItem rows from the body key; FactorExtendsBean
 * reaches it through display_window. getBody runs CollectionUtils.removeNullsRecursive on each
 * call.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class DisplayBodyBean implements Serializable {

	//---------------------------------------- JsonBean field start ----------------------------------------

	private static final long serialVersionUID = -1211783127334842634L;

	@SerializedName("title")
	private String title;

	@SerializedName("sub_tip")
	private String subTip;

	@SerializedName("body")
	private List<RealNameItem> body;

	//---------------------------------------- JsonBean field end ----------------------------------------


	public List<RealNameItem> getBody() {
		CollectionUtils.removeNullsRecursive(body);
		return body;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTip() {
		return subTip;
	}

	public void clearBody() {
		// The null check lets clearBody run when body was absent from the JSON. clear() empties
		// the list in place, so a list obtained earlier from getBody also becomes empty.
		if (body != null) {
			body.clear();
		}
	}

}
