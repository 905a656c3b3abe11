package com.meituan.android.pay.process;

import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/**
 * The pay desk's payment: pays the trade with the chosen method at the desk's submit URL. Answers
 * the desk's next state ({is_payed, page_message, ...}).
 */
public interface DeskPayService {

    @POST
    @FormUrlEncoded
    Call<CashDeskInfoBean> pay(@Url String submitUrl, @Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
                               @Field("pay_type") String payType, @FieldMap Map<String, String> params);
}
