package com.meituan.android.pay.desk.component.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dianping.nvnetwork.tunnel.tool.CommonUtils;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.AmountFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The promotions page of the pay desk when it verifies with the password: the chosen method's
 * promotions, one row each, with a confirm and a close button. Closing it either way hands the
 * promotions back to the confirm listener.
 */
public class PromotionDialogFragment extends DialogFragment {

    public static final String TAG = "PromotionDialogFragment";

    String entryPage;
    private String tradeNo;
    private String cashierType;
    private ArrayList<PromotionDetail> promotions;
    private PayMethodCommon payment;
    private boolean needOverDialog;
    private HashMap<String, String> params;
    private PromotionConfirmListener confirmListener;

    /**
     * tradeNo, cashierType and params name the trade the promotions are for; needOverDialog goes
     * back to the confirm listener; entryPage is the page that opened it, for the reports.
     */
    public static PromotionDialogFragment newInstance(String tradeNo, String cashierType,
            ArrayList<PromotionDetail> promotions, PayMethodCommon payment, boolean needOverDialog,
            String entryPage, HashMap<String, String> params) {
        PromotionDialogFragment fragment = new PromotionDialogFragment();
        fragment.tradeNo = tradeNo;
        fragment.cashierType = cashierType;
        fragment.promotions = promotions;
        fragment.payment = payment;
        fragment.needOverDialog = needOverDialog;
        fragment.entryPage = entryPage;
        fragment.params = params;
        return fragment;
    }

    static String getCid(PromotionDialogFragment fragment) {
        return AnalyseReporter.createPageId(fragment);
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void setConfirmListener(PromotionConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new PromotionDialog(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // No promotion is changed here, so there is no new pay info to hand on.
        if (confirmListener != null) {
            confirmListener.onPromotionConfirm(null, promotions, needOverDialog);
        }
    }

    /** One row a promotion: its name and amount. */
    static void fillRows(LinearLayout rows, ArrayList<PromotionDetail> promotions) {
        if (promotions == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(rows.getContext());
        for (PromotionDetail promotion : promotions) {
            if (promotion == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.mpay__discount_item, rows, false);
            ((TextView) row.findViewById(R.id.mpay__discount_item_name)).setText(promotion.getLabelHead());
            ((TextView) row.findViewById(R.id.mpay__discount_item_amount)).setText(rows.getContext().getString(
                    R.string.mpay__discount_amount, AmountFormatUtils.formatAmount(promotion.getDisplayDiscount())));
            rows.addView(row);
        }
    }

    /**
     * The page itself; this$0 is the fragment it belongs to.
     */
    public static final class PromotionDialog extends Dialog {
        final PromotionDialogFragment this$0;

        PromotionDialog(PromotionDialogFragment fragment) {
            super(fragment.requireContext());
            this.this$0 = fragment;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.mpay__promotion_dialog);
            fillRows((LinearLayout) findViewById(R.id.mpay__promotion_list), fragment.promotions);
            findViewById(R.id.mpay__promotion_confirm).setOnClickListener(ConfirmAnalyseClickListener.create(this));
            findViewById(R.id.mpay__promotion_close).setOnClickListener(CancelDialogClickListener.create(this));
        }

        String getUniqueId() {
            return CommonUtils.getUniqueId(this$0.getActivity());
        }
    }
}
