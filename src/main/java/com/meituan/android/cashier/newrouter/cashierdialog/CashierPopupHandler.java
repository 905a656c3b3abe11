/*
 * Shows one half-screen popup as a child dialog of a CashierFragment, picking the dialog class
 * from the detail's popup type. It then reports the popup action to the server through
 * CashierRequestService.saveActionInfo with request code 10001. The report is built and sent even
 * when no dialog was shown, as long as the activity is alive and the detail exists. The
 * RequestCallback methods are empty, so the report's result is ignored.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dianping.codelog.Constants;
import com.meituan.android.cashier.dialogfragment.CommonStyleDialogFragment;
import com.meituan.android.cashier.dialogfragment.FunctionSignedStyleDialogFragment;
import com.meituan.android.cashier.dialogfragment.FunctionStyleDialogFragment;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofit;
import com.meituan.android.paycommon.lib.utils.CashierParamsUtils;

import java.util.HashMap;

public final class CashierPopupHandler extends CashierFragmentHolder implements RequestCallback {

    public CashierPopupHandler(final FragmentActivity fragment, final NewCashierParams params) {
        super(fragment, params);
    }

    @Override
    public final void onRequestStart(int reqCode) {}

    @Override
    public final void onRequestSuccess(int resCode, Object resultObj) {}

    @Override
    public final void onRequestException(int reqCode, Exception exception) {}

    @Override
    public final void onRequestFinal(int reqCode) {}

    /**
     * 显示 Dialog <br/>
     *
     * @param bean   弹窗数据
     * @param parent Dialog 的宿主 Fragment
     * @return 是否展示成功
     */
    public final boolean showPopupDialog(final PopWindowBean bean, @Nullable final Fragment parent) {
        boolean isDialogShow = false;
        final FragmentActivity f = getFragment();
        // A missing activity, parent, bean or detail returns false before anything is shown or
        // reported.
        if (!Constants.CodelogUtils.isActivityAlive(f) || parent == null || bean == null
                || bean.getPopDetailInfo() == null) {
            return false;
        }
        // Only a CashierFragment parent is accepted, and its child fragment manager hosts the
        // dialog.
        if (!(parent instanceof CashierFragment)) {
            return false;
        }
        final FragmentManager fm = parent.getChildFragmentManager();

        CashierDetail detail = bean.getPopDetailInfo();
        // Copies the scene from the bean onto the detail before any dialog is built from the bean.
        detail.setPopScene(bean.getPopScene());

        String showType = detail.getPopupType();

        // Each type has its own gate: function_style needs CashierDetail.isValid,
        // function_signed_style asks the new dialog instance, and common_style asks the static
        // canShow. Any other type shows nothing and leaves isDialogShow false.
        if (TextUtils.equals("function_style", showType) && CashierDetail.isValid(detail)) {
            FunctionStyleDialogFragment.newInstance(bean).show(fm);

            isDialogShow = true;
        } else if (TextUtils.equals("function_signed_style", showType)) {
            FunctionSignedStyleDialogFragment dialog = FunctionSignedStyleDialogFragment.newInstance(bean);
            if (dialog.canShow(detail)) {
                dialog.show(fm);

                isDialogShow = true;
            }
        } else if (TextUtils.equals("common_style", showType)) {
            if (CommonStyleDialogFragment.canShow(detail)) {
                CommonStyleDialogFragment.newInstance(bean).show(fm);

                isDialogShow = true;
            }
        }

        final FragmentActivity fragment = getFragment();
        // Checked again after the dialog step; if the activity is gone by now, the result is
        // returned without reporting.
        if (!Constants.CodelogUtils.isActivityAlive(fragment) || bean.getPopDetailInfo() == null) {
            return isDialogShow;
        }

        final HashMap requestParams = new HashMap<>();
        // Fixed fields for the popup report, plus the trade number from the cashier params.
        requestParams.put("cashierType", "standard-cashier");
        requestParams.put("action", "popup");
        requestParams.put("tradeno", getParams().getTradeNo());
        requestParams.put("nb_platform", "android");

        requestParams.put("halfScreenType", bean.getType());

        JsonParams paramsObj = JsonParams.create();
        // Popup type and scene travel together as one JSON string under userActionInfo.
        paramsObj.putIfNotEmpty("popupType", bean.getPopDetailInfo().getPopupType());
        paramsObj.putIfNotEmpty("popupScene", bean.getPopScene());
        requestParams.put("userActionInfo", paramsObj.toJsonString());

        // Action params are appended only when the activity implements ParamsProvider.
        if (fragment instanceof CashierParamsUtils.ParamsProvider) {
            CashierParamsUtils.appendActionParams((CashierParamsUtils.ParamsProvider) fragment, requestParams);
        }
        final HashMap<String, String> extendParams = getParams().getExtendTransmissionParams();
        // Added last, so extend params overwrite keys already set: an extend entry action=x
        // replaces popup as the action that is sent.
        if (!CollectionUtils.isMapEmpty(extendParams)) {
            requestParams.putAll(extendParams);
        }
        PayRetrofit.getInstance()
                .create(CashierRequestService.class, this, 10001)
                .saveActionInfo(requestParams);

        return isDialogShow;
    }
}
