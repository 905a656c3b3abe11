/*
 * Supplies installment-period rows to an Android list, one for each element of the periods list.
 * setPeriods replaces the list and, through setSelectable, asks the list to redraw. getView
 * inflates a new row or reuses one, caching its children in a PeriodViewHolder stored as the row's
 * tag. It styles a row as selected only when the period is selected and the adapter is selectable.
 * A row's first fee, if present, shows in the highlight color.
 */
package com.meituan.android.pay.desk.payment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.android.pay.common.payment.bean.installment.InstallmentPeriod;
import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.List;

public final class InstallmentPeriodAdapter extends BaseAdapter {
    private Context context;
    private List<InstallmentPeriod> periods;
    private boolean selectable;

    public InstallmentPeriodAdapter(Context context) {
        this.context = context;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, so changing selectability restyles
     * the visible rows without needing a new list.
     */
    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * The list reference is kept as given, not copied.
     */
    public final void setPeriods(List<InstallmentPeriod> periods, boolean selectable) {
        this.periods = periods;
        setSelectable(selectable);
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        PeriodViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The holder is saved as the tag so
        // that a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.mpay__installment_period_item, parent, false);
            viewHolder = new PeriodViewHolder();
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.mpay__installment_period_item);
            viewHolder.periodText = (TextView) convertView.findViewById(R.id.mpay__installment_period);
            viewHolder.feeText = (TextView) convertView.findViewById(R.id.mpay__installment_fee);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PeriodViewHolder) convertView.getTag();
        }
        InstallmentPeriod period = this.periods.get(position);
        // A null element leaves a recycled row showing whatever its previous bind set.
        if (period != null) {
            // Both texts are set on every bind, so a recycled row never shows text from an earlier
            // period.
            viewHolder.periodText.setText(period.getTitle());
            viewHolder.feeText.setText((CharSequence) null);
            // Selected styling needs both flags, so when selectable is false a selected period
            // looks like any other.
            if (period.isSelected() && this.selectable) {
                viewHolder.container.setBackgroundResource(R.drawable.mpay__installment_period_selected);
                viewHolder.periodText.setTextColor(ContextCompat.getColor(this.context, R.color.mpay__installment_text_color));
                viewHolder.feeText.setTextColor(ContextCompat.getColor(this.context, R.color.mpay__installment_text_color));
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.mpay__installment_period_unselected);
                viewHolder.periodText.setTextColor(ContextCompat.getColor(this.context, R.color.mpay__black0));
                viewHolder.feeText.setTextColor(ContextCompat.getColor(this.context, R.color.mpay__black3));
            }
            // Only the first fee is shown, and only when it is non-null. Its color overrides the
            // one set above, so it stays in the highlight color even in an unselected row.
            if (!CollectionUtils.isCollectionEmpty(period.getFees()) && period.getFees().get(0) != null) {
                viewHolder.feeText.setTextColor(ContextCompat.getColor(this.context, R.color.mpay__installment_text_color));
                viewHolder.feeText.setText(period.getFees().get(0));
            }
        }
        return convertView;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // A null list, as before setPeriods is called, counts as empty so no rows are drawn.
        if (this.periods == null) {
            return 0;
        }
        return this.periods.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.periods.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    private static final class PeriodViewHolder {
        LinearLayout container;
        TextView periodText;
        TextView feeText;
    }
}
