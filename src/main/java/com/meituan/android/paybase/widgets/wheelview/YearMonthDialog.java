/*
 * Two-wheel picker with months on the left and years on the right, built on WheelChooseDialog,
 * whose onCreate calls both factory methods below. The month wheel lists "1" to "12" and is handed
 * Calendar.MONTH, which is zero-based, so that number is the list index of the current month
 * (March gives 2, the position of "3"). The year wheel lists 52 entries, from last year through
 * fifty years ahead, and is handed a fixed 4; with current year Y the list starts at Y-1, so index
 * 4 holds Y+3.
 */
package com.meituan.android.paybase.widgets.wheelview;

import android.content.Context;

import com.meituan.android.paybase.IdRes;
import com.meituan.android.paybase.LayoutRes;
import com.meituan.android.paybase.widgets.wheelview.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public final class YearMonthDialog extends WheelChooseDialog
{
    @Override
    public final WheelTextAdapter createLeftAdapter() {
        final int value = Calendar.getInstance().get(2);
        final ArrayList list = new ArrayList();
        list.clear();
        for (int i = 1; i < 13; ++i) {
            list.add(String.valueOf(i));
        }
        return new ItemAdapter(this.getContext(), list, value);
    }
    
    @Override
    protected final WheelTextAdapter createRightAdapter() {
        final int value = Calendar.getInstance().get(1);
        final ArrayList list = new ArrayList();
        list.clear();
        for (int i = value - 1; i <= value + 50; ++i) {
            list.add(String.valueOf(i));
        }
        return new ItemAdapter(this.getContext(), list, 4);
    }
    
    public YearMonthDialog(final Context context, final OnConfirmListener onConfirmListener) {
        super(context, onConfirmListener);
    }
    
    private static final class ItemAdapter<T> extends WheelTextAdapter
    {
        protected ItemAdapter(final Context context, final ArrayList<T> list, final int n) {
            super(context, LayoutRes.paybase__picker_item, IdRes.item_textview, n, list);
        }
        
        @Override
        public final int getItemsCount() {
            return this.items.size();
        }
        
        @Override
        public final CharSequence getItemText(final int n) {
            // Concatenating with an empty string turns any item into its string form, and a null
            // item becomes "null".
            return "" + this.items.get(n);
        }
    }
}
