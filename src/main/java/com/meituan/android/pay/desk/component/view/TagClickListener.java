/*
 * Click handler that forwards each click to ContractView's static onTagClick, passing the view and
 * tag string captured at creation. The clicked view is not consulted.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    private final ContractView contractView;
    private final String tag;

    private TagClickListener(ContractView contractView, String tag){
        this.contractView = contractView;
        this.tag = tag;
    }

    public static View.OnClickListener create(ContractView contractView, String tag){
        return new TagClickListener(contractView, tag);
    }

    @Override
    public final void onClick(View v) {
        ContractView.onTagClick(this.contractView, this.tag);
    }
}
