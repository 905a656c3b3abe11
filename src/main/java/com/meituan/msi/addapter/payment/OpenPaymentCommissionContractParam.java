/*
 * Request bean for signing a commission contract, parsed from the caller's JSON because it carries
 * @MsiSupport; it holds data only.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A commission contract to sign.
 */
@MsiSupport
public class OpenPaymentCommissionContractParam {
    public String env;
    public String biz_scene;
    public String callback_type;
    public String callback_url;
    public String custom_subtitle;
    public String entry;
    public String envriskParams;
    public String header_marketing;
    public String iph_pay_merchant_no;
    public String notice_type;
    /**
     * These numeric fields are boxed Integer, so a key the caller leaves out stays null instead of
     * becoming 0.
     */
    public Integer mt_plan_id;
    public Integer partner_id;
    public Integer plan_id;
    public Integer sellerId;
    public Integer userid;
    public Integer uuid;
    public Boolean show_custom_module;
}
