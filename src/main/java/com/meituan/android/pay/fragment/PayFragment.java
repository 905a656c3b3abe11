package com.meituan.android.pay.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

/**
 * The card entry step of the pay screen. Its submit button (button) is usable once the user
 * confirms the card is their own (the owner check; a tap on the owner's line flips it); a bank's
 * info link reports which way it opened (handleBankInfoAction). extra, bindCardId, entry and
 * transId go with its reports. Nothing in the app opens this step yet.
 */
public class PayFragment extends BasePayFragment {

    View button;
    CompoundButton ownerCheck;
    String extra;
    String bindCardId;
    String entry;
    String transId;

    static void onOwnerClick(PayFragment fragment) {
        if (fragment.ownerCheck != null) {
            fragment.ownerCheck.toggle();
        }
    }

    static void onOwnerCheckedChanged(PayFragment fragment, boolean isChecked) {
        if (fragment.button != null) {
            fragment.button.setEnabled(isChecked);
        }
    }

    /** action: "app", "h5", or null when the link opened nothing. */
    static void handleBankInfoAction(PayFragment fragment, String type, String action) {
        AnalyseUtils.AnalyseParams params = new AnalyseUtils.AnalyseParams();
        params.add("type", type);
        params.add("action", action == null ? "none" : action);
        params.add("ext", fragment.extra);
        params.add("id_bindcard", fragment.bindCardId);
        params.add("entry", fragment.entry);
        params.add("trans_id", fragment.transId);
        AnalyseUtils.reportEvent("b_pay_verify_bank_info_mc", params.build(), 2, -1);
    }
}
