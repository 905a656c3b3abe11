/*
 * Declares what a cashier screen offers the router: token and session handling, order, app and
 * channel identifiers, request parameters, cashier data, and UI actions such as loading, messages,
 * dialogs, fragments and refresh. Because the interface extends RequestCallback, any
 * implementation must also take request callbacks.
 */
package com.meituan.android.cashier.newrouter;

import androidx.fragment.app.Fragment;

import com.meituan.android.cashier.model.bean.CashierInfoBean;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

import java.util.HashMap;

public interface CashierRouterView extends RequestCallback {

    void setToken(String token);

    void hideLoading();

    String getSessionId();

    void showFragment(PopWindowBean popWindowBean, Fragment fragment);

    void showMessage(String message);

    void dismissDialog();

    String getPayType();

    void refresh();

    CashierInfoBean getCashierData();

    String getOrderId();

    HashMap<String, String> getParams();

    String getAppId();

    String getExtraData();

    String getChannel();

    boolean isPaymentReady();

    RouterContext getRouterContext();

    String getTitle();
}
