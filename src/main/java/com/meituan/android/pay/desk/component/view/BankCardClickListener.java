/*
 * Click handler that forwards each click to ContractView's static onBankCardClick, passing the
 * view and RepayHelp captured at creation. The clicked view itself is ignored, so one instance
 * serves that fixed pair.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.View;

import com.meituan.android.pay.common.payment.bean.RepayHelp;

final class BankCardClickListener implements View.OnClickListener {
    private final ContractView contractView;
    private final RepayHelp repayHelp;

    private BankCardClickListener(ContractView contractView, RepayHelp repayHelp){
        this.contractView = contractView;
        this.repayHelp = repayHelp;
    }

    public static View.OnClickListener create(ContractView contractView, RepayHelp repayHelp){
        return new BankCardClickListener(contractView, repayHelp);
    }

    @Override
    public final void onClick(View v) {
        ContractView.onBankCardClick(this.contractView, this.repayHelp);
    }
}
