/*
 * Declares the cashier's form-encoded POST calls to the pay server; each returns a Call whose body
 * is parsed into the named bean. RetainInfoRequester makes the retain-info call through
 * PayRetrofit.
 */
package com.meituan.android.cashier.retrofit;

import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.cashier.model.bean.CashierTabsBean;
import com.meituan.android.cashier.model.bean.EmptyCashierBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * The cashier's calls to the pay server: the cashdesk of an order, the state of an order, the
 * retain dialog of an order, and the user's actions in its pop-ups.
 */
public interface CashierRequestService {

    /**
     * Loads an order's cashdesk as CashierTabsBean; the field map adds the transmission params as
     * extra form fields beside the named ones.
     */
    @FormUrlEncoded
    @POST("cashier/dispatcher")
    Call<CashierTabsBean> dispatcher(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("extra_data") String extraData, @Field("ext_dim_stat") String extDimStat,
            @FieldMap Map<String, String> transmissionParams);

    /**
     * Asks for an order's state, sending the version as its own field; the body is read as
     * EmptyCashierBean.
     */
    @FormUrlEncoded
    @POST("cashier/queryorder")
    Call<EmptyCashierBean> queryOrder(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("version") String version, @Field("extra_data") String extraData,
            @Field("ext_dim_stat") String extDimStat, @FieldMap Map<String, String> transmissionParams);

    /**
     * RetainInfoRequester passes an empty map when it has no extend params, so this caller never
     * sends a null field map.
     */
    @FormUrlEncoded
    @POST("cashier/retaininfo")
    Call<RetainInfo> retainInfo(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("installed_apps") String installedApps, @Field("fingerprint") String fingerprint,
            @Field("downgrade_info") String downgradeInfo, @Field("extra_data") String extraData,
            @Field("ext_dim_stat") String extDimStat, @FieldMap Map<String, String> transmissionParams);

    /**
     * Sends only the given map as form fields; the answer body is left untyped.
     */
    @FormUrlEncoded
    @POST("cashier/saveactioninfo")
    Call<Object> saveActionInfo(@FieldMap Map<String, String> params);
}
