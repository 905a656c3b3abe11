/*
 * Subclasses are built through withBean, which stores the PopWindowBean in the arguments.
 * onCreateDialog reads the bean's detail back and builds a BasicDialog from it. Each subclass is
 * shown under its own simple class name as the fragment tag.
 */
package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.paybase.common.dialog.BasicDialog;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * A cashier pop-up of one style, shown from its PopWindowBean: the detail's message with its two
 * buttons. The left one closes it; the right one opens the detail's link, if any, and closes it.
 */
public abstract class PopupStyleDialogFragment extends DialogFragment {
    private static final String ARG_BEAN = "pop_window_bean";

    /**
     * Generic in the subclass type, so each newInstance returns its own type without a cast.
     */
    static <T extends PopupStyleDialogFragment> T withBean(T fragment, PopWindowBean bean) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_BEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs arguments set by withBean and a bean that has a detail; if either is null, this
        // line fails.
        CashierDetail detail = ((PopWindowBean) getArguments().getSerializable(ARG_BEAN)).getPopDetailInfo();
        PayDialog.Builder builder = new BasicDialog.Builder(getActivity());
        builder.setMessage(detail.getMessage());
        builder.setLeftButton(detail.getLeftButtonText(), dialog -> dismissAllowingStateLoss());
        builder.setRightButton(detail.getRightButtonText(), dialog -> {
            // An empty or null link only closes the dialog; otherwise the link first opens through
            // an ACTION_VIEW intent.
            if (!TextUtils.isEmpty(detail.getUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.getUrl())));
            }
            dismissAllowingStateLoss();
        });
        return builder.build();
    }
}
