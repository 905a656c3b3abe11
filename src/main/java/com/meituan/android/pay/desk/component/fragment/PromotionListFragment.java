/*
 * Shows the promotions in an untitled dialog, one row each through
 * PromotionDialogFragment.fillRows, and hands the same list, unchanged, to listListener when the
 * dialog is cancelled. Both buttons cancel, so either way of closing reaches onCancel.
 */
package com.meituan.android.pay.desk.component.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.desk.R;

import java.util.ArrayList;

/**
 * The promotions list of the pay desk without password: the chosen method's promotions, one row
 * each. Closing it hands the list back to the list listener.
 */
public class PromotionListFragment extends DialogFragment {

    public static final String TAG = "PromotionListFragment";

    private ArrayList<PromotionDetail> promotions;
    private PromotionListListener listListener;

    public static PromotionListFragment newInstance(ArrayList<PromotionDetail> promotions) {
        PromotionListFragment fragment = new PromotionListFragment();
        fragment.promotions = promotions;
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void setListListener(PromotionListListener listListener) {
        this.listListener = listListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mpay__promotion_dialog);
        // fillRows returns on a null list and skips null entries, so such a list shows only the
        // two buttons.
        PromotionDialogFragment.fillRows((LinearLayout) dialog.findViewById(R.id.mpay__promotion_list), promotions);
        // This calls cancel rather than dismiss because the DialogFragment listens for the
        // dialog's cancel, so only this path runs onCancel and reports the list.
        dialog.findViewById(R.id.mpay__promotion_confirm).setOnClickListener(v -> dialog.cancel());
        dialog.findViewById(R.id.mpay__promotion_close).setOnClickListener(v -> dialog.cancel());
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // If no listener is set before the dialog closes, the close goes unreported.
        if (listListener != null) {
            listListener.onPromotionList(promotions);
        }
    }
}
