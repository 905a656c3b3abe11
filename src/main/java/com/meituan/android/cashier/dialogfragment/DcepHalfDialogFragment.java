/*
 * Shows the order's DCEP banks in a bottom sheet built in code. newInstance stores the PayInfo in
 * the arguments, and onCreateView reads it back to build the close text, a single-choice bank list
 * and the pay button. Each of these gets a listener that shares one presenter, which holds the
 * chosen bank. doPay takes that bank with the PayInfo, builds the wallet link and starts the DCEP
 * payer. onStart then pins the window to the bottom at full width.
 */
package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.cashier.R;
import com.meituan.android.paymentchannel.payers.DcepPayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The digital-currency (DCEP) half dialog: the wallets' banks to pay with, one to choose, and
 * "pay now", which hands the pay info's wallet link, with the chosen bank's code, to the DCEP
 * payer (the wallet app, or its failure report when the app is absent). Closing it cancels.
 */
public class DcepHalfDialogFragment extends DialogFragment {
    public static final String TAG = "DcepHalfDialogFragment";
    private static final String ARG_PAY_INFO = "pay_info";

    /** A bank of the digital-currency wallets. */
    public static class Bank implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * The JSON key is bank_code, while name keeps its field name.
         */
        @SerializedName("bank_code")
        private String bankCode;

        public String getName() {
            return name;
        }

        public String getBankCode() {
            return bankCode;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each row by toString, so each bank is listed by its name.
            return name;
        }
    }

    /** The DCEP pay of an order: the wallet link (api way) and the banks to choose from. */
    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("api_way")
        private String apiWay;
        private List<Bank> banks;

        public String getApiWay() {
            return apiWay;
        }

        public List<Bank> getBanks() {
            // A missing list gives a new empty list on each call, so the adapter gets no rows
            // instead of null.
            return banks == null ? new ArrayList<>() : banks;
        }
    }

    /** The dialog's state and clicks: the chosen bank, and the page tag its reports carry. */
    public static class DcepHalfDialogPresenter {
        final DcepHalfDialogFragment fragment;
        /**
         * Stays null until a row is clicked, which is when selectItem sets it.
         */
        Bank bank;

        DcepHalfDialogPresenter(DcepHalfDialogFragment fragment) {
            this.fragment = fragment;
        }

        public String getPageTag() {
            return TAG;
        }

        public void cancel() {
            fragment.dismissAllowingStateLoss();
        }

        /**
         * Marks the row as checked in the single-choice list, then records the bank at the same
         * position.
         */
        static void selectItem(DcepHalfDialogPresenter presenter, ListView listView, int position) {
            listView.setItemChecked(position, true);
            presenter.bank = (Bank) listView.getItemAtPosition(position);
        }
    }

    /**
     * Filled from the arguments in onCreateView, so it is null before the view is made.
     */
    PayInfo payInfo;

    public static DcepHalfDialogFragment newInstance(PayInfo payInfo) {
        DcepHalfDialogFragment fragment = new DcepHalfDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAY_INFO, payInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        payInfo = (PayInfo) getArguments().getSerializable(ARG_PAY_INFO);
        DcepHalfDialogPresenter presenter = new DcepHalfDialogPresenter(this);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(getContext());
        close.setText(R.string.cashier__dcep_close);
        close.setGravity(Gravity.END);
        close.setOnClickListener(CloseClickListener.create(presenter));
        ListView banks = new ListView(getContext());
        banks.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        banks.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice,
                payInfo.getBanks()));
        banks.setOnItemClickListener(ItemClickListener.create(presenter, banks));
        Button pay = new Button(getContext());
        pay.setText(R.string.cashier__dcep_pay_now);
        pay.setOnClickListener(new PayClickListener(presenter));
        root.addView(close);
        root.addView(banks);
        root.addView(pay);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Sizes the window only when both the dialog and its window exist.
        if (dialog != null && dialog.getWindow() != null) {
            // Bottom gravity, full width and wrapped height make the dialog a half-height sheet at
            // the foot of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Pays with the chosen bank through the DCEP payer, and closes. */
    static void doPay(DcepHalfDialogFragment fragment, Bank bank, PayInfo payInfo) {
        // A null api way is passed on as null. Otherwise bank_code is appended to its query, so a
        // link with a=1 and a bank coded B becomes ...?a=1&bank_code=B; this needs a chosen bank.
        String apiWay = payInfo.getApiWay() == null ? null
                : Uri.parse(payInfo.getApiWay()).buildUpon().appendQueryParameter("bank_code", bank.getBankCode())
                        .build().toString();
        new DcepPayer().startPayment(fragment.getActivity(), apiWay);
        // The dialog closes right after the payer starts, whatever the payer does next.
        fragment.dismissAllowingStateLoss();
    }
}
