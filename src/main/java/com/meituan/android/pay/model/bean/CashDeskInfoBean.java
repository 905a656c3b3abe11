/*
 * Holds the page data the cash desk endpoint returns. Gson fills the annotated fields from keys
 * such as page_name, submit_url and banklist, and nested beans such as BankListBean, PromoInfoBean
 * and MoneyDetailBean carry the grouped parts. After parsing, the only methods that write fields
 * are setExtraParams, which stores a map supplied by a caller, clearPageMessage and markPayed.
 * isCardBinPage derives its answer from pageName, and toString renders the whole bean back to
 * JSON. Primitive fields keep false or 0 when their key is absent, while object fields stay null.
 */
package com.meituan.android.pay.model.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/***
 * 收银台接口返回的页面数据
 */
@JsonBean
public final class CashDeskInfoBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = -2351585051756551450L;

    /**
     * 收银台信息
     */
    @SerializedName("cashdesk_info")
    private com.meituan.android.pay.desk.component.bean.standardcomponent.CashDeskInfo cashDeskInfo;
    /**
     * Like each object field here, it is null when its key is missing, and the getter passes that
     * null on without a fallback.
     */
    @SerializedName("pop_window_info")
    private PopWindowInfoBean popWindowInfo;
    @SerializedName("set_pay_password")
    private SetPayPasswordBean setPayPassword;

    /**
     * Parsed into this package's AdjustNoPasswordCreditBean. PageInfoBean maps the same
     * adjust_nopassword_credit key to the AdjustNoPasswordCredit class of the precomponent
     * package, so the two beans do not share a type for this key.
     */
    @SerializedName("adjust_nopassword_credit")
    private AdjustNoPasswordCreditBean adjustNoPasswordCredit;

    /**
     * 验证支付密码页面的提交URL和相关信息
     */
    @SerializedName("verify_pay_password")
    private PageInfoBean verifyPayPassword;

    /**
     * 支付密码错误次数
     */
    @SerializedName("password_error_count")
    private int passwordErrorCount;

    /**
     * 支付密码验证错误时的提示信息
     */
    @SerializedName("verify_password_error_message")
    private String verifyPasswordErrorMessage;

    /**
     * 支持的银行列表
     */
    @SerializedName("banklist")
    private BankListBean bankList;

    /**
     * 页面名称
     */
    @SerializedName("page_name")
    private String pageName;

    /**
     * 标题
     */
    @SerializedName("page_title")
    private String pageTitle;

    /**
     * 页面信息
     */
    @SerializedName("page_message")
    private String pageMessage;

    /**
     * 页面提示 1
     */
    @SerializedName("page_tip")
    private String pageTip;

    /**
     * 页面提示 2
     */
    @SerializedName("page_tip2")
    private String pageTip2;

    /**
     * 取消时的弹窗
     */
    @SerializedName("cancel_alert")
    private com.meituan.android.pay.setpassword.CancelAlert cancelAlert;

    /**
     * PointPayAlertBean declares only its serialVersionUID, so any properties under pointpay_alert
     * are dropped during parsing; a non-null object shows only that the key was present.
     */
    @SerializedName("pointpay_alert")
    private PointPayAlertBean pointPayAlert;

    /**
     * true：刷新页面
     */
    @SerializedName("refresh")
    private boolean refresh;

    /**
     * 结果页地址
     */
    @SerializedName("result_url")
    private String resultUrl;

    /**
     * 请求码
     */
    @SerializedName("request_code")
    private String requestCode;

    /**
     * 安全提示文案
     */
    @SerializedName("security_tip_text")
    private String securityTipText;

    /**
     * 附加参数
     */
    @SerializedName("attach_params")
    private String attachParams;

    /**
     * 确认支付按钮
     */
    @SerializedName("submit_text")
    private String submitText;

    /**
     * 提交地址
     */
    @SerializedName("submit_url")
    private String submitUrl;

    /**
     * loading页文案
     */
    @SerializedName("loading_text")
    private String loadingText;

    /**
     * loading样式
     */
    @SerializedName("loading_display_style")
    private String loadingDisplayStyle;

    /**
     * 确认收银台支付button
     */
    @SerializedName("button_text")
    private String buttonText;

    /**
     * 去绑定
     */
    @SerializedName("bindcard_text")
    private String bindcardText;

    /**
     * 支持的银行
     */
    @SerializedName("support_banks")
    private PlaceholderBean supportBanks;

    /**
     * 切换按钮文案
     */
    @SerializedName("switch_button_text")
    private String switchButtonText;

    /**
     * 订单金额
     */
    @SerializedName("order_money")
    private float orderMoney;

    /**
     * 是否调整免密支付成功
     */
    @SerializedName("adjust_nopasswordpay_success")
    private boolean adjustNoPasswordPaySuccess;

    /**
     * 是否开通代扣免密支付成功
     */
    @SerializedName("openWithHoldNoPasswordPaySuccess")
    private boolean openWithHoldNoPasswordPaySuccess;

    /**
     * 是否开通指纹支付成功
     */
    @SerializedName("open_fingerprintpay_success")
    private boolean openFingerprintPaySuccess;

    /**
     * 是否可以上传图片
     */
    @SerializedName("can_upload_img")
    private boolean canUploadImg;

    /**
     * 免密支付引导
     */
    @SerializedName("nopasswordguide")
    private NoPasswordGuideBean noPasswordGuide;

    /**
     * 开通代扣信息
     */
    @SerializedName("open_withhold_info")
    private OpenWithholdInfoBean openWithholdInfo;

    /**
     * 交易单号
     */
    @SerializedName("tradeno")
    private String tradeNo;

    /**
     * 是否已经绑定过
     */
    @SerializedName("is_binded")
    private boolean isBinded;

    /**
     * Read from show_bindcard and exposed through isShowBindCard. It is separate from is_binded,
     * need_bindcard and check_bindcard, each of which has its own field and accessor.
     */
    @SerializedName("show_bindcard")
    private boolean showBindCard;

    /**
     * 语音验证码提示
     */
    @SerializedName("voicecode_tip")
    private String voicecodeTip;

    /**
     * 外部参数
     */
    @SerializedName("outer_params")
    private HashMap<String, String> outerParams;

    /**
     * 是否校验绑卡
     */
    @SerializedName("check_bindcard")
    private boolean checkBindcard;

    /**
     * 活动信息
     */
    @SerializedName("campaigns")
    private CampaignsInfoBean campaigns;

    /**
     * 验证方式列表
     */
    @SerializedName("verify_type_list")
    private List<com.meituan.android.pay.desk.component.bean.standardcomponent.VerifyTypeItem> verifyTypeList;

    /**
     * 额外参数，由调用方设置
     */
    private HashMap<String, String> extraParams;

    /**
     * payerr_guide parses into the PayErrorGuide type of the balanceinsufficientguide package,
     * which also supplies the GuideAlert type used for cardbin_fail and update_cardinfo_alert.
     */
    @SerializedName("payerr_guide")
    private com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.PayErrorGuide payErrGuide;

    /**
     * 账户保险信息
     */
    @SerializedName("account_insurance")
    private AccountInsuranceBean accountInsurance;

    /**
     * 是否已支付
     */
    @SerializedName("is_payed")
    private boolean isPayed;

    /*
     * 优惠信息
     */
    @SerializedName("promo_info")
    private PromoInfoBean promoInfo;


    /*
     * 更新的 soter 密钥信息
     */
    @SerializedName("update_soter_key")
    private com.meituan.android.paycommon.lib.fingerprint.bean.SoterKeyInfo updateSoterKey;

    /**
     * Raw integer from verify_soter_status, returned by getVerifySoterStatus without any mapping;
     * 0 when the key is absent.
     */
    @SerializedName("verify_soter_status")
    private int verifySoterStatus;

    /**
     * Raw integer from finger_type, also 0 when the key is missing and passed through unchanged by
     * getFingerType.
     */
    @SerializedName("finger_type")
    private int fingerType;

    /** The amounts to pay when the desk's discount fell away (promo_degrade_pay). */
    @SerializedName("money_detail_info")
    private MoneyDetailBean moneyDetailInfo;

    /**
     * cardbin长度
     */
    @SerializedName("cardbin_len")
    private int cardBinLen;

    /**
     * cardbin_fail and update_cardinfo_alert both parse into GuideAlert, so one alert type serves
     * both the card bin failure and the card info update prompt.
     */
    @SerializedName("cardbin_fail")
    private com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.GuideAlert cardBinFailGuide;

    /**
     * 更新银行卡信息的弹窗
     */
    @SerializedName("update_cardinfo_alert")
    private com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.GuideAlert updateCardInfoAlert;

    /**
     * page_help parses into PageHelpBean, whose one getter exposes only help_text.
     */
    @SerializedName("page_help")
    private PageHelpBean pageHelp;

    /**
     * fingerprintpay maps to the paybase FingerprintPayInfo type, while update_soter_key above
     * maps to SoterKeyInfo from paycommon.
     */
    @SerializedName("fingerprintpay")
    private com.meituan.android.paybase.fingerprint.bean.FingerprintPayInfo fingerprintPay;

    /**
     * other_verify_type is a single OtherVerifyType object, kept apart from the verify_type_list
     * list of VerifyTypeItem entries.
     */
    @SerializedName("other_verify_type")
    private com.meituan.android.pay.desk.component.bean.standardcomponent.OtherVerifyType otherVerifyType;

    @SerializedName("quickbind")
    private QuickBindBean quickBind;

    /**
     * digi_cert_uninstalled_popup parses into the DigiCertPopup type nested in CFCAModel. It sits
     * beside need_digi_cert_signature, which is kept as an int.
     */
    @SerializedName("digi_cert_uninstalled_popup")
    private com.meituan.android.pay.model.CFCAModel.DigiCertPopup digiCertUninstalledPopup;

    /**
     * A primitive boolean, so a missing is_scancard_available reads as false in
     * isScancardAvailable.
     */
    @SerializedName("is_scancard_available")
    private boolean isScancardAvailable;

    /**
     * 是否需要数字证书签名
     */
    @SerializedName("need_digi_cert_signature")
    private int needDigiCertSignature;

    /**
     * 协议前缀
     */
    @SerializedName("agreements_prefix")
    private String agreementsPrefix;

    /**
     * 是否需要绑卡
     */
    @SerializedName("need_bindcard")
    private boolean needBindCard;

    // ---------------------------------------- JsonBean field end ----------------------------------------

    public void clearPayDesk() {
        CollectionUtils.removeNullsRecursive(null);
    }

    public void clearCashDeskInfo() {
        CollectionUtils.removeNullsRecursive(null);
    }

    public com.meituan.android.pay.desk.component.bean.standardcomponent.OtherVerifyType getOtherVerifyType() {
        return otherVerifyType;
    }

    public com.meituan.android.paybase.fingerprint.bean.FingerprintPayInfo getFingerprintPay() {
        return fingerprintPay;
    }

    public QuickBindBean getQuickBind() {
        return quickBind;
    }

    /**
     * Returns 0 both when cardbin_len is absent and when it is zero.
     */
    public int getCardBinLen() {
        return cardBinLen;
    }

    public com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.GuideAlert getCardBinFailGuide() {
        return cardBinFailGuide;
    }

    public com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.GuideAlert getUpdateCardInfoAlert() {
        return updateCardInfoAlert;
    }

    public PageHelpBean getPageHelp() {
        return pageHelp;
    }

    public com.meituan.android.paycommon.lib.fingerprint.bean.SoterKeyInfo getUpdateSoterKey() {
        return updateSoterKey;
    }


    public int getVerifySoterStatus() {
        return verifySoterStatus;
    }

    public int getFingerType() {
        return fingerType;
    }

    public MoneyDetailBean getMoneyDetailInfo() {
        return moneyDetailInfo;
    }


    public boolean isAdjustNoPasswordPaySuccess() {
        return adjustNoPasswordPaySuccess;
    }

    public String getTradeNo() {
        return tradeNo;
    }


    public boolean isRefresh() {
        return refresh;
    }

    public String getSecurityTipText() {
        return securityTipText;
    }

    public AdjustNoPasswordCreditBean getAdjustNoPasswordCredit() {
        return adjustNoPasswordCredit;
    }

    public String getAttachParams() {
        return attachParams;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * TextUtils.equals checks for null and is case-sensitive. For example, pageName "cardbin"
     * gives true, while "CardBin" or a null pageName gives false.
     */
    public boolean isCardBinPage() {
        return TextUtils.equals("cardbin", pageName);
    }

    public com.meituan.android.pay.setpassword.CancelAlert getCancelAlert() {
        return cancelAlert;
    }

    public PageInfoBean getVerifyPayPassword() {
        return verifyPayPassword;
    }

    public boolean isBinded() {
        return isBinded;
    }

    public SetPayPasswordBean getSetPayPassword() {
        return setPayPassword;
    }

    public com.meituan.android.pay.desk.component.bean.standardcomponent.CashDeskInfo getCashDeskInfo() {
        return cashDeskInfo;
    }

    public String getSwitchButtonText() {
        return switchButtonText;
    }

    public String getPageTip() {
        return pageTip;
    }

    public String getPageTip2() {
        return pageTip2;
    }

    public boolean isShowBindCard() {
        return showBindCard;
    }

    public com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.PayErrorGuide getPayErrGuide() {
        return payErrGuide;
    }

    public PopWindowInfoBean getPopWindowInfo() {
        return popWindowInfo;
    }

    /**
     * Returns 0 both for a real count of zero and for a missing password_error_count; the two
     * cases can't be told apart here.
     */
    public int getPasswordErrorCount() {
        return passwordErrorCount;
    }

    /**
     * Stores the caller's map reference directly, so later changes the caller makes to that map
     * show through getExtraParams. Passing null leaves extraParams null. This is the only method
     * here that writes extraParams.
     */
    public void setExtraParams(HashMap<String, String> extra_params) {
        this.extraParams = extra_params;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String loadingDisplayStyle() {
        return loadingDisplayStyle;
    }

    /**
     * order_money is held as a float here, while MoneyDetailBean keeps its own order_money as a
     * String.
     */
    public float getOrderMoney() {
        return orderMoney;
    }

    public boolean isScancardAvailable() {
        return isScancardAvailable;
    }

    public boolean isOpenFingerprintPaySuccess() {
        return openFingerprintPaySuccess;
    }

    public NoPasswordGuideBean getNoPasswordGuide() {
        return noPasswordGuide;
    }

    public OpenWithholdInfoBean getOpenWithholdInfo() {
        return openWithholdInfo;
    }

    /**
     * Sets an empty string rather than null, so getPageMessage returns "" afterwards even when the
     * response had no page_message.
     */
    public void clearPageMessage() {
        pageMessage = "";
    }

    public String getPageMessage() {
        return pageMessage;
    }

    /**
     * This change only goes one way: nothing in this class sets isPayed back to false. Once
     * markPayed is called, isPayed returns true for the life of this object, whatever is_payed
     * held.
     */
    public void markPayed() {
        this.isPayed = true;
    }

    /**
     * Returns the parsed HashMap itself, so edits made through the returned map change this bean's
     * state.
     */
    public HashMap<String, String> getOuterParams() {
        return outerParams;
    }

    public String getPageTitle() {
        return pageTitle;
    }


    public String getVoicecodeTip() {
        return voicecodeTip;
    }

    public boolean isCheckBindcard() {
        return checkBindcard;
    }

    /**
     * Returns a CampaignsInfoBean, which is a different type from the CampaignsBean reached
     * through getPromoInfo().getCampaigns().
     */
    public CampaignsInfoBean getCampaigns() {
        return campaigns;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getBindcardText() {
        return bindcardText;
    }

    /**
     * Returned as parsed; unlike BankListBean's list getters, no null removal runs here.
     */
    public List<com.meituan.android.pay.desk.component.bean.standardcomponent.VerifyTypeItem> getVerifyTypeList() {
        return verifyTypeList;
    }

    public boolean isNeedBindCard() {
        return needBindCard;
    }

    public com.meituan.android.pay.model.CFCAModel.DigiCertPopup getDigiCertUninstalledPopup() {
        return this.digiCertUninstalledPopup;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getResultUrl() {
        return resultUrl;
    }


    /**
     * Returns need_digi_cert_signature as its raw int, not as a boolean; 0 when the key was
     * absent.
     */
    public int getNeedDigiCertSignature() {
        return needDigiCertSignature;
    }

    public String getSubmitText() {
        return submitText;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public boolean isPayed() {
        return isPayed;
    }

    public PromoInfoBean getPromoInfo() {
        return promoInfo;
    }

    public String getVerifyPasswordErrorMessage() {
        return verifyPasswordErrorMessage;
    }

    /**
     * Builds a new default Gson on each call and serializes this bean. Annotated fields appear
     * under their JSON keys, such as page_name and submit_url. extraParams appears under its Java
     * name because it has no annotation. The static serialVersionUID is left out, and default Gson
     * omits null fields, so absent objects do not show up.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * Returns the BankListBean itself; the null cleanup is done by that bean's credit and debit
     * getters, not by this getter.
     */
    public BankListBean getBankList() {
        return bankList;
    }
}
