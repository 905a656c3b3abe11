/*
 * Runs the in-house pay desk from a StandardComponent and a StandardDeskPayInfo passed as fragment
 * arguments and wrapped in one DeskData that every step reads and changes. render rebuilds the
 * block views from that DeskData whenever the method or a discount choice changes. The pay button
 * goes through startPay, either to the password page or straight to confirmPay. confirmPay posts
 * to the submit URL and routes the answer to finish, the fingerprint step, the discount-downgrade
 * dialog or the pay-fail dialog, whose buttons lead back into confirmPay, resetPayDesk or the
 * ending helpers. Every ending goes through finish, which prefers the activity's PayProcess over
 * PayActivity.finishWithStatus.
 */
package com.meituan.android.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.android.pay.R;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.selectdialog.view.PaymentSelectDialog;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.component.view.AdjustCreditComponent;
import com.meituan.android.pay.desk.component.view.BalanceCombineComponent;
import com.meituan.android.pay.desk.component.view.BankSelectView;
import com.meituan.android.pay.desk.component.view.CobrandedCardView;
import com.meituan.android.pay.desk.component.view.CombinePayView;
import com.meituan.android.pay.desk.component.view.ContractView;
import com.meituan.android.pay.desk.component.view.DiscountComponent;
import com.meituan.android.pay.desk.component.view.PageTipView;
import com.meituan.android.pay.desk.component.view.PriceView;
import com.meituan.android.pay.desk.component.view.ViewUtils;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.pay.hellodialog.DiscountDowngradeDialog;
import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.meituan.android.pay.model.bean.MoneyDetailBean;
import com.meituan.android.pay.process.DeskPayService;
import com.meituan.android.pay.process.PayProcess;
import com.meituan.android.pay.utils.PayProcessUtils;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifyActivity;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordResponse;
import com.meituan.android.paybase.password.verifypassword.VerifyTokenInfo;
import com.meituan.android.paybase.retrofit.PayRetrofit;
import com.meituan.android.paybase.retrofit.RequestCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The in-house pay desk: shows the desk answer (price, discounts, the chosen method and the list
 * behind it, combined pay, credit guide, agreement) and pays with the chosen method at the desk's
 * submit URL, after the pay password where the desk verifies with it. Paid ends the screen's
 * payment; an answer asking for the fingerprint opens that step, one whose discount fell away
 * asks to pay the new amounts; otherwise a dialog offers to pay again or to end the payment as
 * failed. The close button asks before the payment is given up.
 */
public class PayDeskFragment extends BackPressFragment implements PaymentSelectDialog.OnPaymentSelectedListener {

    /**
     * Request code handed to PayRetrofit with the pay call, so the callback's requestCode tells
     * this request apart from others.
     */
    static final int REQ_DESK_PAY = 2711;
    /**
     * Request code of the password page; onActivityResult acts only on results that carry it.
     */
    static final int REQ_PASSWORD = 2712;
    private static final String ARG_COMPONENT = "component";
    private static final String ARG_PAY_INFO = "pay_info";

    /**
     * Shared desk state: render, startPay and confirmPay read the chosen method and the payment
     * data from it, and onPaymentSelected replaces its method.
     */
    private DeskData data;
    /**
     * Container the blocks are rebuilt into; it stays null until onCreateView, so a render called
     * earlier does nothing.
     */
    private LinearLayout blocks;

    /**
     * Both objects go into the arguments as Serializable, so a fragment the system recreates gets
     * the same desk back; onCreate reads them again.
     */
    public static PayDeskFragment newInstance(StandardComponent component, StandardDeskPayInfo payInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPONENT, component);
        args.putSerializable(ARG_PAY_INFO, payInfo);
        PayDeskFragment fragment = new PayDeskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments give a DeskData built from nulls instead of failing here; later steps
        // then see a null component and fall back to the default texts.
        data = new DeskData(args == null ? null : (StandardComponent) args.getSerializable(ARG_COMPONENT),
                args == null ? null : (StandardDeskPayInfo) args.getSerializable(ARG_PAY_INFO));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is inherited; render and the button lookups need it set before render runs.
        contentView = inflater.inflate(R.layout.mpay__pay_desk, container, false);
        blocks = contentView.findViewById(R.id.mpay__desk_blocks);
        contentView.findViewById(R.id.mpay__desk_pay_button).setOnClickListener(v -> startPay());
        contentView.findViewById(R.id.mpay__desk_close).setOnClickListener(BackPressClickListener.create(this));
        contentView.getViewTreeObserver().addOnWindowFocusChangeListener(SoftInputFocusListener.create(this, getActivity()));
        // Rendering here, after blocks is found, shows the desk on the first frame without waiting
        // for a later callback.
        render();
        return contentView;
    }

    /** Shows each block that has something to show, in desk order, and the pay button's text. */
    private void render() {
        if (blocks == null) {
            return;
        }
        // Clearing first keeps a second render (after a method change, a discount switch or
        // resetPayDesk) from adding every block twice.
        blocks.removeAllViews();
        // The promotions show the discounts of the method now chosen.
        ComponentDataUtils.refreshPayInfo(data.getPayData(), data.getPayMethod());
        DiscountComponent discount = new DiscountComponent(blocks, data, ComponentDataUtils.getPromotionParams(data));
        // Switching a discount or the balance option changes the amounts, so the whole desk is
        // redrawn from the updated data.
        discount.setAdjustCallback((parent, deskData) -> render());
        discount.setBalanceCallback((parent, deskData) -> render());
        List<DeskComponent> components = Arrays.asList(new PriceView(blocks, data), discount,
                new PageTipView(blocks, data), new BankSelectView(this, blocks, data), new CombinePayView(blocks, data),
                new BalanceCombineComponent(blocks, data.getPayData()), new CobrandedCardView(blocks, data),
                new AdjustCreditComponent(blocks, data.getPayData()), new ContractView(getActivity(), blocks, data));
        for (DeskComponent component : components) {
            ViewUtils.refreshComponent(component);
        }
        StandardComponent component = data.getComponent();
        Button payButton = contentView.findViewById(R.id.mpay__desk_pay_button);
        // Example: a null component, or one whose pay button text is "", gives the
        // mpay__confirm_pay string.
        payButton.setText(component != null && !TextUtils.isEmpty(component.getPayButton())
                ? component.getPayButton() : getString(R.string.mpay__confirm_pay));
    }

    /** A desk that verifies with the pay password opens the password page first. */
    private void startPay() {
        // Desks that need no password pay at once with an empty parameter map.
        if (!ComponentDataUtils.isPasswordRequired(data)) {
            confirmPay(this, null, new HashMap());
            return;
        }
        VerifyTokenInfo token = new VerifyTokenInfo();
        // The password page gets the screen's pay token only when the host is a PayActivity; any
        // other host sends a null token.
        token.setToken(getActivity() instanceof PayActivity ? ((PayActivity) getActivity()).getPayToken() : null);
        startActivityForResult(new Intent(getActivity(), PasswordVerifyActivity.class)
                .putExtra(PasswordVerifyActivity.EXTRA_RESPONSE, token), REQ_PASSWORD);
    }

    /** The checked password's token goes with the payment; a closed password page leaves the desk. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only an OK result with an intent pays; the token read from it becomes the "verify_token"
        // parameter, which is null when the response is missing.
        if (requestCode == REQ_PASSWORD && resultCode == Activity.RESULT_OK && result != null) {
            VerifyPasswordResponse answer = (VerifyPasswordResponse) result.getSerializableExtra(PasswordVerifyActivity.EXTRA_RESPONSE);
            HashMap params = new HashMap();
            params.put("verify_token", answer == null ? null : answer.getPayToken());
            confirmPay(this, null, params);
        } else if (requestCode == REQ_PASSWORD && resultCode == Activity.RESULT_CANCELED) {
            exitPayDesk(this);
        }
    }

    @Override
    public void onPaymentSelected(PayMethodCommon payment) {
        // The method is stored before render so the discounts and blocks drawn next belong to it.
        data.setPayMethod(payment);
        render();
    }

    /** Back asks before the payment is given up. */
    @Override
    public boolean onBackPressed() {
        StandardComponent component = data.getComponent();
        // Text from the component wins; an empty or absent one falls back to the
        // mpay__cancel_pay_alert string.
        String message = component != null && !TextUtils.isEmpty(component.getCancelAlertContext())
                ? component.getCancelAlertContext() : getString(R.string.mpay__cancel_pay_alert);
        // Cancelling goes through CancelPayCallback; the continue button has no listener of its
        // own.
        new PayDialog.Builder(getActivity()).setMessage(message)
                .setNegativeButton(getString(R.string.mpay__cancel_pay), CancelPayCallback.create(this))
                .setPositiveButton(getString(R.string.mpay__continue_pay), null).build().show();
        // Returning true marks the back press as handled, so the desk is not popped while the
        // dialog asks.
        return true;
    }

    /** Leaves the page on top of the desk (a dialog's page), back to the desk. */
    final void closeCurrentPager() {
        // The isAdded check comes first because a detached fragment's child fragment manager
        // cannot be used; with an empty back stack nothing happens.
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * Pays with the chosen method; params are added to the request. The answer: paid ends the
     * payment, else handlePayFail's dialog shows.
     */
    static void confirmPay(PayDeskFragment host, CashDeskInfoBean bean, HashMap params) {
        final Activity activity = host.getActivity();
        PayMethodCommon method = host.data.getPayMethod();
        StandardComponent component = host.data.getComponent();
        // The method's own URL wins. Example: a method with an empty submit URL under a component
        // that has one uses the component's; with neither, the URL stays null.
        String submitUrl = method != null && !TextUtils.isEmpty(method.getSubmitUrl()) ? method.getSubmitUrl()
                : component == null ? null : component.getSubmitUrl();
        // With no activity or no URL no request is sent, and the payment ends as failed at once.
        if (activity == null || TextUtils.isEmpty(submitUrl)) {
            handlePayFail(host, bean, params);
            return;
        }
        // The same map object goes to the request and to the retry and downgrade dialogs, so a
        // later attempt resends the same parameters, such as verify_token.
        final HashMap request = params == null ? new HashMap() : params;
        // The pay call sends the URL, the trade number and pay token of a PayActivity host (null
        // for any other host), the chosen method's pay type and the request map.
        PayRetrofit.getInstance().create(DeskPayService.class, new RequestCallback() {
            @Override
            public void onRequestStart(int requestCode) {
            }

            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                // A result of any other type counts as no answer and ends in the pay-fail dialog.
                CashDeskInfoBean answer = result instanceof CashDeskInfoBean ? (CashDeskInfoBean) result : null;
                if (answer != null && answer.isPayed()) {
                    // Success is checked first and without isAdded, since finish needs only the
                    // activity captured before the request.
                    finish(activity, PayActivity.STATUS_SUCCESS, null);
                } else if (host.isAdded() && answer != null && answer.getVerifySoterStatus() != 0
                        && answer.getUpdateSoterKey() != null) {
                    // Reached only when the answer has a non-zero soter status and an update key,
                    // whose challenge verifyFingerprint reads.
                    verifyFingerprint(host, answer);
                } else if (host.isAdded() && answer != null && answer.getMoneyDetailInfo() != null
                        && answer.getMoneyDetailInfo().isPromoDegradePay()) {
                    // This branch and the last need the fragment still added, because they show
                    // dialogs on it; a detached desk drops any answer that is not a success.
                    showDiscountDowngrade(host, answer, request);
                } else if (host.isAdded()) {
                    showPayFail(host, answer, request);
                }
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                // A failed request shows the pay-fail dialog with no answer, so its text is the
                // default error string.
                if (host.isAdded()) {
                    showPayFail(host, null, request);
                }
            }

            @Override
            public void onRequestFinal(int requestCode) {
            }
        }, REQ_DESK_PAY).pay(submitUrl, activity instanceof PayActivity ? ((PayActivity) activity).getTradeNumber() : null,
                activity instanceof PayActivity ? ((PayActivity) activity).getPayToken() : null,
                method == null ? null : method.getPayType(), request);
    }

    /** The pay server asks for the fingerprint: its step takes the desk's place and ends the payment. */
    private static void verifyFingerprint(PayDeskFragment host, CashDeskInfoBean answer) {
        // Replaces the activity's container rather than a child page, so the desk leaves the
        // screen and the fingerprint step takes over with the type and challenge from the answer.
        host.requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(com.meituan.android.paycommon.lib.R.id.container, FingerprintVerifyFragment.newInstance(
                        answer.getFingerType(), answer.getUpdateSoterKey().getChallenge()))
                .commitAllowingStateLoss();
    }

    /** The discount fell away: paying the amounts shown pays again, cancelling shows the desk again. */
    private static void showDiscountDowngrade(PayDeskFragment host, CashDeskInfoBean answer, HashMap params) {
        MoneyDetailBean detail = answer.getMoneyDetailInfo();
        // The page message is written into the money detail so the dialog shows it beside the new
        // amounts; this changes the answer object itself.
        detail.setDetailText(answer.getPageMessage());
        new DiscountDowngradeDialog(host.getActivity(), detail, new DiscountDowngradeDialog.ActionListener() {
            @Override
            public void onSubmit() {
                // Pays again with the same parameters and passes the answer along as the bean.
                confirmPay(host, answer, params);
            }

            @Override
            public void onCancel() {
                resetPayDesk(host);
            }
        }).show();
    }

    private static void showPayFail(PayDeskFragment host, CashDeskInfoBean answer, HashMap params) {
        // Falls back to mpay__model_d_error_toast when there is no answer or it has no page
        // message.
        String message = answer != null && !TextUtils.isEmpty(answer.getPageMessage()) ? answer.getPageMessage()
                : host.getString(R.string.mpay__model_d_error_toast);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        new PayDialog.Builder(host.getActivity()).setMessage(message).setCancelable(false)
                .setNegativeButton(host.getString(R.string.mpay__cancel), PayFailCallback.create(host, answer, params))
                .setPositiveButton(host.getString(R.string.mpay__pay_again), ConfirmPayCallback.create(host, answer, params))
                .build().show();
    }

    /** Ends the payment as failed, with the desk answer's message when it has one. */
    static void handlePayFail(PayDeskFragment host, CashDeskInfoBean bean, HashMap params) {
        // Example: a null bean ends the payment with STATUS_FAIL and a null message.
        finish(host.getActivity(), PayActivity.STATUS_FAIL, bean == null ? null : bean.getPageMessage());
    }

    /** Shows the desk again from its data, as on entry. */
    static void resetPayDesk(PayDeskFragment host) {
        // Only redraws; DeskData keeps the method chosen last.
        host.render();
    }

    /** Leaves the desk: the payment ends cancelled. */
    static void exitPayDesk(PayDeskFragment host) {
        finish(host.getActivity(), PayActivity.STATUS_CANCEL, null);
    }

    private static void finish(Activity activity, int status, String message) {
        // A running PayProcess for the activity owns the ending; without one, the activity is
        // finished directly with the status and message.
        PayProcess process = PayProcessUtils.getPayProcess(activity);
        if (process != null) {
            process.finishPay(status, false, message);
        } else {
            PayActivity.finishWithStatus(activity, status, message);
        }
    }
}
