/*
 * Desk component for the credit-pay contract line: it shows the agreement prefix and name and a
 * repay-help prompt, all taken from a StandardComponent in the payment data. Tapping the agreement
 * name opens the agreement URL in a web dialog activity. Tapping the prompt shows a help dialog.
 * Both taps report analytics events tagged with the pay_type extra read from the activity.
 * updateView fills views inside the container that showView adds.
 */
package com.meituan.android.pay.desk.component.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose.WebViewDialogCloseActivity;
import com.meituan.android.pay.common.payment.bean.RepayHelp;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.payment.utils.PayIntentUtils;
import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.component.data.ComponentData;

public final class ContractView implements DeskComponent {

    LinearLayout layout;

    private ComponentData data;
    /**
     * Used only to read the pay_type intent extra for analytics.
     */
    Activity activity;

    public ContractView(Activity activity,LinearLayout layout, ComponentData data) {
        this.layout = layout;
        this.data = data;
        this.activity=activity;
    }

    /**
     * 点击协议：打开协议页面并上报
     */
    private void onAgreementClick(String url) {
        // Opens the URL first and then logs two events, each carrying the pay_type extra under a
        // different key.
        WebViewDialogCloseActivity.open(layout.getContext(), url);
        layout.getContext().getString(R.string.mpay__mge_act_click_user_contract);
        AnalyseReporter.MapBuilder typeBuilder = new AnalyseReporter.MapBuilder();
        typeBuilder.put("meituan_type", PayIntentUtils.getExtra(activity, "pay_type"));
        AnalyseReporter.logEvent("b_b3c68uu4", typeBuilder.build(), 2, -1);
        AnalyseReporter.MapBuilder payTypeBuilder = new AnalyseReporter.MapBuilder();
        payTypeBuilder.put("pay_type", PayIntentUtils.getExtra(activity, "pay_type"));
        AnalyseReporter.reportEvent("b_pay_b2sav7h1_mc", payTypeBuilder.build());
    }

    /**
     * These static methods pass calls on to the private handlers, so classes in the same package
     * can trigger them with a ContractView instance.
     */
    static void onTagClick(ContractView view, String url) {
        view.onAgreementClick(url);
    }

    static void onBankCardClick(ContractView view, RepayHelp help) {
        view.showHelpDialog(help);
    }

    /**
     * 点击提示：弹出说明对话框并上报
     */
    private void showHelpDialog(RepayHelp help) {
        // The cast to Activity and the getHelpAlert() calls depend on the checks in updateView.
        // The prompt's listener is attached only when the help alert is non-null and the context
        // is an Activity.
        BasePayDialog.Builder builder = new PayDialog.Builder((Activity) layout.getContext());
        builder.setTitle(help.getHelpAlert().getAlertTitle());
        builder.setMessage(help.getHelpAlert().getAlertText());
        builder.setPositiveButton("知道了", null);
        builder.build().show();
        layout.getContext().getString(R.string.mpay__mge_act_click_credit_pay);
        AnalyseReporter.MapBuilder typeBuilder = new AnalyseReporter.MapBuilder();
        typeBuilder.put("meituan_type", PayIntentUtils.getExtra(activity, "pay_type"));
        AnalyseReporter.logEvent("b_2cjj8kmp", typeBuilder.build(), 2, -1);
        AnalyseReporter.MapBuilder payTypeBuilder = new AnalyseReporter.MapBuilder();
        payTypeBuilder.put("pay_type", PayIntentUtils.getExtra(activity, "pay_type"));
        AnalyseReporter.reportEvent("b_pay_ydukcds9_mc", payTypeBuilder.build());
    }

    @Override
    public final void updateView() {
        // data is dereferenced before the null checks, so it must be non-null here; hasContent
        // returns false for null data.
        PaymentData paymentData = data.getPaymentData();
        if (layout == null || layout.getContext() == null || paymentData == null) {
            return;
        }

        if(!(paymentData.getPayData()  instanceof StandardComponent)){
            return;
        }
        StandardComponent standardComponent= (StandardComponent) paymentData.getPayData();

        PromotionAgreement agreement = standardComponent.getAgreements();
        RepayHelp help = standardComponent.getRepayHelp();
        // Both parts are required, which matches hasContent. If either is missing, the views are
        // not filled.
        if (agreement == null || help == null) {
            return;
        }

        TextView prefixView = (TextView) layout.findViewById(R.id.meituanpay__protocol_prefix);
        TextView nameView = (TextView) layout.findViewById(R.id.meituanpay__protocol);
        TextView promptView = (TextView) layout.findViewById(R.id.meituanpay__prompt);

        prefixView.setText(agreement.getAgreementPrefix());
        nameView.setText(agreement.getAgreementName());

        String url = agreement.getAgreementUrl();
        // Without a URL, the name is shown but has no click listener, and an error naming the pay
        // type is logged.
        if (!TextUtils.isEmpty(url)) {
            nameView.setOnClickListener(TagClickListener.create(this, url));
        } else {
            CatAnalytics.logError("urlIsNull", PayIntentUtils.getExtra(activity,"pay_type") + "协议链接为空");
        }

        promptView.setText(help.getTitle());

        // The prompt text is always set, but it is clickable only when there is a help alert to
        // show and the context can host a dialog.
        if (help.getHelpAlert() != null && layout.getContext() instanceof Activity) {
            promptView.setOnClickListener(BankCardClickListener.create(this, help));
        }
    }

    @Override
    public final boolean hasContent() {
        // This requires both agreements and repay help, the same parts updateView needs to fill
        // the layout.
        if (data == null) {
            return false;
        }
        PaymentData paymentData = data.getPaymentData();
        return paymentData != null && paymentData.getPayData() instanceof StandardComponent
                && ((StandardComponent) paymentData.getPayData()).getAgreements() != null
                && ((StandardComponent) paymentData.getPayData()).getRepayHelp() != null;
    }

    @Override
    public final void hideView() {
        // Hides the contract container if it has been added; otherwise nothing happens.
        ViewUtils.hideTaggedView(layout, R.id.mpay__desk_contract_view);
    }

    @Override
    public final void showView() {
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_contract_view, R.layout.paycommon__credit_pay_contract);
    }
}
