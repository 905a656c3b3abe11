/*
 * Builds the dialog's list each time its view is created. newInstance stores the page, the checked
 * method, the title-bar position and the first row in plain fields. onCreateView turns these into
 * a single-choice list of names, and a tap looks up a listener at that moment before the dialog
 * closes. The fields are not put in the arguments bundle, so a dialog that the system recreates
 * has a null source and closes itself.
 */
package com.meituan.android.pay.common.selectdialog.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.selectdialog.PayTypePageCommon;
import com.meituan.android.pay.common.selectdialog.PaymentSelectSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment-method list of the pay desk's bank row: one row a method, the given method checked.
 * A tapped method goes to the parent fragment (or else the activity) when it listens, then the
 * dialog closes; the title bar's back button closes it.
 */
public class PaymentSelectDialog extends DialogFragment {

    public static final String TAG = "PaymentSelectDialog";

    /** Gets the method the user chose. */
    public interface OnPaymentSelectedListener {
        void onPaymentSelected(PayMethodCommon payment);
    }

    /**
     * Null after the system recreates the fragment, because newInstance sets it directly.
     */
    private PayTypePageCommon source;
    private PayMethodCommon checked;
    /**
     * Any value other than BACK, including null, hides the back button.
     */
    private DialogConstants.Position position;
    /**
     * Passed to setSelection, so the list starts scrolled to that row.
     */
    private int firstRow;

    /**
     * cancelable: whether a touch outside or the system back closes it; firstRow: the row the
     * list starts at.
     */
    public static PaymentSelectDialog newInstance(PayTypePageCommon source, PayMethodCommon checked,
            DialogConstants.Position position, boolean cancelable, int firstRow) {
        PaymentSelectDialog dialog = new PaymentSelectDialog();
        dialog.source = source;
        dialog.checked = checked;
        dialog.position = position;
        dialog.firstRow = firstRow;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mpay__payment_select_dialog, container, false);
        if (source == null) {
            // Recreated by the system without its source: nothing to choose from.
            dismissAllowingStateLoss();
            return root;
        }
        // Only a PaymentSelectSource carries a title; other pages keep the layout's own title
        // text.
        if (source instanceof PaymentSelectSource) {
            ((TextView) root.findViewById(R.id.mpay__select_dialog_title)).setText(((PaymentSelectSource) source).getTitle());
        }
        View back = root.findViewById(R.id.mpay__select_dialog_back);
        back.setVisibility(position == DialogConstants.Position.BACK ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> dismiss());

        // A null list becomes an empty one, so the loop and indexOf below need no checks.
        final List<PayMethodCommon> payments = source.getPaymentList() == null
                ? new ArrayList<>() : source.getPaymentList();
        List<String> names = new ArrayList<>();
        for (PayMethodCommon payment : payments) {
            // A null entry shows as a blank row, so row numbers keep matching positions in
            // payments.
            names.add(payment == null ? "" : payment.getName());
        }
        ListView list = root.findViewById(R.id.mpay__select_dialog_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        // indexOf uses equals; a checked method that is not in the list gives -1, and then no row
        // is checked.
        int checkedRow = payments.indexOf(checked);
        if (checkedRow >= 0) {
            list.setItemChecked(checkedRow, true);
        }
        list.setSelection(firstRow);
        list.setOnItemClickListener((parent, view, row, id) -> {
            // Looked up at tap time, parent fragment before activity, so no listener has to exist
            // when the dialog is made.
            OnPaymentSelectedListener listener = getParentFragment() instanceof OnPaymentSelectedListener
                    ? (OnPaymentSelectedListener) getParentFragment()
                    : getActivity() instanceof OnPaymentSelectedListener ? (OnPaymentSelectedListener) getActivity() : null;
            // A tap on a blank row from a null entry, or a tap with no listener, only closes the
            // dialog.
            if (listener != null && payments.get(row) != null) {
                listener.onPaymentSelected(payments.get(row));
            }
            dismiss();
        });
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets its content, which the fragment
        // sets after this method returns.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
