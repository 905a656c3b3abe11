/*
 * Shows a bottom sheet of options supplied by the parent fragment, which acts as Callback: it
 * provides the KeyValue entries, one text row each, and the listener for a tapped row. Each row
 * carries its key as its view tag, and one-pixel spacer views separate the rows. A tap first
 * dismisses the sheet, then forwards the row to the parent's listener.
 */
package com.meituan.passport.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.encrypt.aes.a_2;
import com.meituan.passport.R;
import com.meituan.passport.pojo.KeyValue;

import java.util.List;

public class BottomListDialogFragment extends BottomDialogFragment implements View.OnClickListener {
    /**
     * Set in onCreate; getItemView uses it, so rows can only be built after onCreate.
     */
    private LayoutInflater inflater;

    public static interface Callback {
        List<KeyValue> getData();

        View.OnClickListener getOnClickListener();
    }

    public View getItemView(String key, String value, ViewGroup parent) {
        TextView itemView = (TextView) inflater.inflate(R.layout.passport_oauth_more_item, parent, false);
        itemView.setText(value);
        itemView.setOnClickListener(this);
        itemView.setTag(key);
        return itemView;
    }

    public View getSpaceView() {
        View itemView = new View(getContext());
        itemView.setBackgroundColor(a_2.k("#f2f2f2", Color.WHITE));
        return itemView;
    }

    /**
     * Spacer size: full width and one pixel high.
     */
    public LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
    }

    /**
     * Returns the parent fragment cast to whatever type the caller assigns it to; null when this
     * fragment has no parent.
     */
    public <T> T getparentAsInterface() {
        try {
            return (T) getParentFragment();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses the sheet. Only views tagged with a String key, such as rows from
        // getItemView, reach the parent's listener, which can read the key back from the view's
        // tag.
        dimissWithAnimation();
        Object value = v.getTag();
        if (value != null && value instanceof String) {
            Callback callback = getparentAsInterface();
            if (callback != null) {
                View.OnClickListener listener = callback.getOnClickListener();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.passport_fragment_dialog_other_more, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout subview = (LinearLayout) view.findViewById(R.id.passport_more_other);
        Callback callback = getparentAsInterface();
        // With no callback, no entries or exactly one entry, no rows are added and the cancel view
        // gets no listener.
        if (callback == null) return;

        List<KeyValue> list = callback.getData();
        if (list == null || list.size() == 0) {
            return;
        }

        if (list.size() - 1 == 0) {
            return;
        }

        // Rows follow list order. The first gets the top-row background, and each later row has a
        // spacer before it, so three entries give row, spacer, row, spacer, row.
        int index = 0;
        for (KeyValue item : list) {
            View itemView = getItemView(item.key, item.value.getLockedParam(), subview);
            if (index == 0) {
                itemView.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_start_bg_selector));
            } else {
                subview.addView(getSpaceView(), getLayoutParams());
            }
            ++index;
            subview.addView(itemView);
        }

        // This replaces the superclass's background listener, so once rows are shown, background
        // taps go through onClick and no longer call onMoreOtherClick; the cancel view is handled
        // the same way.
        View bgview = view.findViewById(R.id.passport_more_other_bg);
        bgview.setOnClickListener(this);
        View cancelview = view.findViewById(R.id.passport_more_other_cancel);
        cancelview.setOnClickListener(this);
    }
}
