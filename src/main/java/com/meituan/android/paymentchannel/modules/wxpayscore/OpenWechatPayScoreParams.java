package com.meituan.android.paymentchannel.modules.wxpayscore;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;

import java.io.Serializable;

/**
 * What a WeChat pay-score contract asks WeChat to open: the business type and its query, with
 * optional extra info.
 */
public class OpenWechatPayScoreParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String businessType;
    private final String query;
    private final String extInfo;

    public OpenWechatPayScoreParams(String businessType, String query, String extInfo) {
        this.businessType = businessType;
        this.query = query;
        this.extInfo = extInfo;
    }

    /** Both the business type and the query are needed. */
    public boolean isLegal() {
        return !TextUtils.isEmpty(businessType) && !TextUtils.isEmpty(query);
    }

    public WXOpenBusinessView.Req transferWXOpenBusinessViewRequest() {
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = businessType;
        req.query = query;
        req.extInfo = extInfo;
        return req;
    }
}
