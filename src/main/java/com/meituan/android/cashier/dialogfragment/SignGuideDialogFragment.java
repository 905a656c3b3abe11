package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.model.bean.CashierInfoBean;
import com.meituan.android.cashier.model.bean.CreditScoreBean;
import com.meituan.android.cashier.newrouter.mtpaydialog.DialogCallback;
import com.meituan.android.paybase.common.dialog.BasicDialog;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * The pay-sign guide the cashier shows for a type 2 pop-up: the user's credit score from the
 * pop-up's extra, with its two buttons. The left one declines; the right one opens the sign page
 * the extra links to. Either way the guide closes and the callback hears onDismiss.
 */
public class SignGuideDialogFragment extends DialogFragment {

    public static final String TAG = "SignGuideDialogFragment";

    private CreditScoreBean creditScore;
    private DialogCallback callback;

    /**
     * guidePlanInfos, tradeNo, payToken, the cashier bean and downgradeInfo name the trade the
     * guide is shown for; the guide itself shows the credit extra.
     */
    public static SignGuideDialogFragment newInstance(String guidePlanInfos, String tradeNo, String payToken,
            CreditScoreBean creditScore, CashierInfoBean cashierInfoBean, String downgradeInfo) {
        SignGuideDialogFragment fragment = new SignGuideDialogFragment();
        fragment.creditScore = creditScore;
        return fragment;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (creditScore == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        PayDialog.Builder builder = new BasicDialog.Builder(getActivity());
        builder.setTitle(creditScore.getBelieveName());
        builder.setMessage(String.valueOf(creditScore.getBelieveScore()));
        builder.setLeftButton(creditScore.getLeftButtonText(), dialog -> close());
        builder.setRightButton(creditScore.getRightButtonText(), dialog -> {
            String link = creditScore.getMarketingLink();
            if (!TextUtils.isEmpty(link)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
            close();
        });
        return builder.build();
    }

    private void close() {
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
