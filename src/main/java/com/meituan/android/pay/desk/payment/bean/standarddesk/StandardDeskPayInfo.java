/*
 * Gson-mapped cashier payload that extends PayTypeItem, so it also carries the inherited pay-type
 * fields such as labels. It adds the balance and combined-payment config, the pay-type list page,
 * the entrance text, recommended pay methods and a theme map. The class has no setters for these
 * fields, so they get their values from JSON mapping.
 */
package com.meituan.android.pay.desk.payment.bean.standarddesk;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.PayMethodItem;
import com.meituan.android.pay.common.payment.bean.PayTypeConfig;
import com.meituan.android.pay.common.payment.bean.PayTypeItem;
import com.meituan.android.pay.common.payment.data.PayInfoCommon;
import com.meituan.android.pay.common.selectdialog.bean.PayTypeListPage;

import java.util.HashMap;
import java.util.List;

public class StandardDeskPayInfo extends PayTypeItem implements PayInfoCommon
{

    private static final long serialVersionUID = -2014459037917504567L;
    @SerializedName("balance_combine")
    private PayTypeConfig balanceCombine; // 余额、组合支付配置
    @SerializedName("paytype_list_page")
    private PayTypeListPage paytypeListPage; // 支付方式列表页
    @SerializedName("all_paytypes_entrance_text")
    private String allPaytypesEntranceText; // 全部支付方式入口
    @SerializedName("recommend_paytype")
    private List<PayMethodItem> recommendPaytype; // 推荐支付方式
    /**
     * Theme values stay untyped, so callers must cast each entry and handle keys that are missing,
     * for which get returns null.
     */
    @SerializedName("mtpay_theme")
    private HashMap<String, Object> mtpayTheme; // 主题信息

    public PayTypeListPage getPaytypeListPage()
    {
        return paytypeListPage;
    }

    public PayTypeConfig getBalanceCombine()
    {
        return balanceCombine;
    }

    public HashMap<String, Object> getMtpayTheme(){return mtpayTheme;}

    public List<PayMethodItem> getRecommendPaytype()
    {
        return recommendPaytype;
    }
}
