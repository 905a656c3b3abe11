/*
 * A caller creates the guide with newInstance, which puts the cashier bean in the arguments as
 * Serializable, then sets the listener and calls show. The listener is a plain field, not part of
 * the arguments. A guide the system recreates therefore has no listener, and its buttons only
 * close it.
 */
package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.dialog.CashierPopupController;
import com.meituan.android.cashier.model.bean.BankNppayGuideBean;
import com.meituan.android.cashier.model.bean.CashierInfoBean;
import com.meituan.android.paybase.common.dialog.BasicDialog;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * The withholding guide the cashier shows for a cashdesk with a bank_nppay_guide: its title and
 * description, with its cancel and open buttons. Cancel tells the listener onClickClose; open
 * tells it onClickGuideOpen with the guide's submit data. Either way the guide closes.
 */
public class BankNppayGuideDialogFragment extends DialogFragment {

    public static final String TAG = "BankNppayGuideDialogFragment";
    private static final String ARG_BEAN = "cashier_info";

    private CashierPopupController.OnGuideClickListener listener;

    public static BankNppayGuideDialogFragment newInstance(CashierInfoBean bean) {
        BankNppayGuideDialogFragment fragment = new BankNppayGuideDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(CashierPopupController.OnGuideClickListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs arguments set by newInstance and a bean whose guide is set; if either is null,
        // this line fails.
        CashierInfoBean bean = (CashierInfoBean) getArguments().getSerializable(ARG_BEAN);
        BankNppayGuideBean guide = bean.getBankNppayGuide();
        PayDialog.Builder builder = new BasicDialog.Builder(getActivity());
        builder.setTitle(guide.getGuideTitle());
        builder.setMessage(guide.getDescription());
        builder.setLeftButton(guide.getCancelButton(), dialog -> {
            // Closes the guide before calling back; dismissAllowingStateLoss also works after the
            // activity has saved its state.
            dismissAllowingStateLoss();
            if (listener != null) {
                // Hands back the whole bean the guide was built from, not just the guide.
                listener.onClickClose(bean);
            }
        });
        builder.setRightButton(guide.getOpenButton(), dialog -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                // The open button passes only the guide's submit URL, and the listener decides
                // what to do with it.
                listener.onClickGuideOpen(guide.getSubmitUrl());
            }
        });
        return builder.build();
    }
}
