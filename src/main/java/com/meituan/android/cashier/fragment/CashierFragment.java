package com.meituan.android.cashier.fragment;

import static com.dianping.codelog.Constants.CodelogUtils.isActivityAlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.R;
import com.meituan.android.cashier.business.CashierFlowCallback;
import com.meituan.android.cashier.business.CashierPaymentController;
import com.meituan.android.cashier.business.PaymentFlowCallback;
import com.meituan.android.cashier.business.StandardCashierHandler;
import com.meituan.android.cashier.model.bean.CashierInfoBean;
import com.meituan.android.cashier.model.bean.CashierTabsBean;
import com.meituan.android.cashier.model.bean.PayInfoBean;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.cashier.newrouter.CashierRouterFragment;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.newrouter.cashierdialog.CashierDialogCallback;
import com.meituan.android.cashier.newrouter.cashierdialog.CashierDialogHandler;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.cashier.widget.NativeStandardCashierAreaView;
import com.meituan.android.pay.common.payment.bean.CreditPayItem;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.dialog.DialogController;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.retrofit.ApiCallback;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paycommon.lib.retrofit.RetrofitManager;

/**
 * The native standard cashier's page. It loads the order's cashdesk from the pay server
 * (cashier/dispatcher) and shows its subject, total fee and channels; the pay button pays with the
 * chosen channel through its CashierPaymentController. The channels are the cashdesk's pay types and
 * its finance area's credit pay items (whose first sight on screen is reported once). The server's errors go to its
 * StandardCashierHandler (dialogs, one retry); a cashdesk with a withholding guide shows it through
 * its CashierDialogHandler. When the page comes back (from a channel's app) it
 * lets the controller query the order and loads the cashdesk again: a paid order answers 117003,
 * whose dialog ends the cashier paid.
 */
public class CashierFragment extends PayBaseFragment implements ApiCallback, PaymentFlowCallback, CashierFlowCallback,
        CashierDialogCallback {
    private static final String ARG_PARAMS = "cashier_params";
    private static final int REQ_DISPATCHER = 1;

    private CashierRouterFragment session;
    private NewCashierParams params;
    private CashierPaymentController paymentController;
    private StandardCashierHandler errorHandler;
    private CashierDialogHandler guideHandler;
    private CashierInfoBean cashierInfo;
    private String selectedPayType;
    NativeStandardCashierAreaView cashierAreaView;
    View scrollView;
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /** The page of one cashier session, which it ends when the order is paid. */
    public static CashierFragment newInstance(CashierRouterFragment session, NewCashierParams params) {
        CashierFragment fragment = new CashierFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, params);
        fragment.setArguments(args);
        fragment.session = session;
        return fragment;
    }

    /** True when the pop-up is there, has details and is shown in the given scene. */
    public static boolean matchPopScene(PopWindowBean popWindowBean, String scene) {
        return popWindowBean != null && popWindowBean.getPopDetailInfo() != null
                && TextUtils.equals(scene, popWindowBean.getPopScene());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cashier__fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        params = (NewCashierParams) getArguments().getSerializable(ARG_PARAMS);
        FragmentActivity activity = getActivity();
        paymentController = new CashierPaymentController(activity, params, this);
        errorHandler = new StandardCashierHandler(activity, params, this);
        guideHandler = new CashierDialogHandler(activity, params, this);
        view.findViewById(R.id.cashier__pay_button).setOnClickListener(PaymentClickListener.create(this));
        cashierAreaView = view.findViewById(R.id.cashier__pay_types);
        cashierAreaView.setOnPayInfoSelectListener(CashierAreaSelectListener.create(this));
        cashierAreaView.setOnCreditPaySelectListener(CashierAreaPaymentListener.create(this));
        scrollView = view.findViewById(R.id.cashier__scroll_view);
        scrollChangedListener = new FinanceAreaScrollListener(this);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        refresh(this);
    }

    @Override
    public void onDestroyView() {
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(scrollChangedListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cashierInfo != null) {
            paymentController.resumeQuery();
            refresh(this);
        }
    }

    /** Loads the order's cashdesk. */
    static void refresh(CashierFragment fragment) {
        NewCashierParams params = fragment.params;
        JsonParams statics = JsonParams.create();
        statics.putIfNotEmpty("outer_business_statics", params.getExtraStatics());
        RetrofitManager.getInstance().createService(CashierRequestService.class, fragment, REQ_DISPATCHER)
                .dispatcher(params.getTradeNo(), params.getPayToken(), params.getExtraData(), statics.toJsonString(),
                        params.getExtendTransmissionParams());
    }

    static void onPaymentClick(CashierFragment fragment) {
        fragment.onPayClick();
    }

    /** Pays with the chosen channel. */
    public void onPayClick() {
        if (cashierInfo != null && !TextUtils.isEmpty(selectedPayType)) {
            paymentController.startPayment(selectedPayType);
        }
    }

    private void show(CashierInfoBean info) {
        if (cashierInfo == null) {
            guideHandler.setBean(info).showDialog();
        }
        cashierInfo = info;
        paymentController.setOrderInfo(null, info);
        View view = getView();
        if (view == null) {
            return;
        }
        TextView subject = view.findViewById(R.id.cashier__subject);
        subject.setText(info.getSubject());
        // A subject with a link opens it (the order's page).
        subject.setOnClickListener(TextUtils.isEmpty(info.getSubjectUrl()) ? null
                : UrlClickListener.create(this, new java.util.HashMap(), info.getSubjectUrl()));
        ((TextView) view.findViewById(R.id.cashier__total_fee)).setText(getString(R.string.cashier__money_prefix)
                + new java.math.BigDecimal(Float.toString(info.getTotalFee())).stripTrailingZeros().toPlainString());
        cashierAreaView.show(info.getPayInfo(), info.getFinanceTitle(), info.getFinanceInfo(), selectedPayType);
    }

    void selectPayInfo(PayInfoBean payInfo) {
        selectedPayType = payInfo.getPayType();
    }

    void selectCreditPay(CreditPayItem creditPayItem) {
        selectedPayType = creditPayItem.getPayType();
    }

    /** The cashier home page, as its reports name it. */
    String getPageName() {
        return "c_PJmoK";
    }

    @Override
    public void onStart(int requestCode) {
        DialogController controller = DialogController.of(getActivity());
        controller.prepare();
        controller.show();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        CashierTabsBean tabs = (CashierTabsBean) result;
        CashierInfoBean info = tabs == null ? null : tabs.getCommon() != null ? tabs.getCommon() : tabs.getWallet();
        if (info == null) {
            errorHandler.handleError(new IllegalStateException("no cashdesk"));
        } else if (isAdded()) {
            show(info);
        }
    }

    @Override
    public void onFailure(int requestCode, Exception exception) {
        errorHandler.handleError(exception);
    }

    @Override
    public void onEnd(int requestCode) {
        DialogController.of(getActivity()).dismiss();
    }

    @Override
    public String getSelectedChannel() {
        return selectedPayType;
    }

    @Override
    public boolean isInterrupted() {
        return false;
    }

    /** The channel gave up: the page stays for another channel. */
    @Override
    public void onFallback() {
    }

    @Override
    public void onRedirect(String message) {
        if (!TextUtils.isEmpty(message) && isActivityAlive(getActivity())) {
            DialogUtils.showDialog(getActivity(), message, true);
        }
    }

    @Override
    public void onPaySuccess() {
        if (session != null) {
            session.onPaid();
        }
    }

    @Override
    public void onRetryRequested() {
        getView().post(RefreshRunnable.create(this));
    }

    /** The withholding guide was closed: the cashdesk stays. */
    @Override
    public void onClose() {
    }

    /**
     * The withholding guide was opened: its sign step belongs to the in-house pay desk, which is
     * not in the build, so the cashdesk stays.
     */
    @Override
    public void onResult(CashierDialogHandler.Result result) {
    }

    /** The "already paid" (117003) dialog was closed: the order is paid. */
    @Override
    public void onDismiss() {
        onPaySuccess();
    }
}
