/*
 * Holds feature switches read from a JSON config; each getter returns its flag as parsed.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

@JsonBean
public final class SwitchConfigBean {

	/**
	 * Because the class has a default constructor, Gson keeps these initializers. A missing
	 * enable_nsf, enable_close_page or enable_modal reads as true, while the three flags without
	 * initializers read as false.
	 */
	@SerializedName("enable_nsf")
	private boolean enableNsf = true;

	@SerializedName("enable_close_page")
	private boolean enableClosePage = true;
	
	@SerializedName("enable_modal")
	private boolean enableModal = true;

	@SerializedName("enable_speedbind_nsf")
	private boolean enableSpeedbindNsf;

	@SerializedName("enable_neo_sign_pay")
	private boolean enableNeoSignPay;
	
	@SerializedName("check_offline_package")
	private boolean checkOfflinePackage;

	public boolean isEnableClosePage() {
		return enableClosePage;
	}

	public boolean isEnableNsf() {
		return enableNsf;
	}

	public boolean isEnableSpeedbindNsf() {
		return enableSpeedbindNsf;
	}

	public boolean isEnableNeoSignPay() {
		return enableNeoSignPay;
	}

	public boolean isCheckOfflinePackage() {
		return checkOfflinePackage;
	}

	public boolean isEnableModal() {
		return enableModal;
	}


}
