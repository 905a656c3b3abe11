/*
 * Declares the two form-encoded POST calls that decide which cashier opens; each Call parses its
 * answer into the named bean.
 */
package com.meituan.android.cashier.retrofit;

import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * The calls that decide which cashier opens: the pre-display answer and the router answer.
 */
public interface CashierRouterRequestService {

    /**
     * The request map goes as form fields beside scene and client_router_param, and the answer is
     * read as PreDisplayInfo.
     */
    @FormUrlEncoded
    @POST("cashier/predisplay")
    Call<PreDisplayInfo> preDisplay(@FieldMap Map<String, Object> request, @Field("scene") String scene,
            @Field("client_router_param") String clientRouterParam);

    /**
     * Sends the router request and client info as single string fields, plus the transmission
     * params from the map, and reads the answer as CashierRouterInfo.
     */
    @FormUrlEncoded
    @POST("cashier/predispatcher")
    Call<CashierRouterInfo> predispatcher(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("router_request") String routerRequest, @Field("extra_data") String extraData,
            @Field("ext_dim_stat") String extDimStat, @Field("client_info") String clientInfo,
            @FieldMap Map<String, String> transmissionParams);
}
