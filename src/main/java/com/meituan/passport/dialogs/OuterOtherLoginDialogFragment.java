/*
 * Builds a bottom sheet that lists other login methods, with one row per key/value entry that the
 * parent supplies. createContentView inflates the sheet layout and keeps the inflater, which
 * getItemView later uses to inflate each row. onViewCreated gets a Callback from
 * getparentAsInterface and reads its data. For each entry it inserts a row and then a separator,
 * and reports a show metric for that entry's key. It then sizes the cancel row and sets both the
 * cancel row and the root view to dismiss the sheet.
 */
package com.meituan.passport.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.encrypt.aes.a_2;
import com.meituan.passport.R;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.utils.Utils;

import java.util.List;

public class OuterOtherLoginDialogFragment extends BottomListDialogFragment {

    public static final String OTHER_LOGIN_TYPES = "other_login_types";
    /**
     * Set only in createContentView, so getItemView depends on createContentView having run first;
     * before that the field is null.
     */
    private LayoutInflater inflater;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.passport_other_login_dialog, container, false);
    }

    @Override
    public View getItemView(String key, String value, ViewGroup parent) {
        LinearLayout itemLayout = (LinearLayout) inflater
                .inflate(R.layout.passport_other_login_dialog_item, parent, false);
        TextView textView = itemLayout.findViewById(R.id.other_item_text);
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).height = Utils
                .dip2px(getContext(), 48f);

        itemLayout.setOnClickListener(this);
        // Clicks go to this fragment as the listener, and the entry key stored in the tag is what
        // tells one row from another.
        itemLayout.setTag(key);

        return itemLayout;
    }

    @Override
    public View getSpaceView() {
        View view = new View(getContext());
        view.setBackgroundColor(a_2.k("#f2f2f2", Color.WHITE));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.setBackgroundColor(getBackgroundColor());

        // A tap on the root view, outside the rows, dismisses the sheet with the animation.
        view.setOnClickListener((v) -> dimissWithAnimation());
        LinearLayout linearLayout = view.findViewById(R.id.other_dialog);
        Callback callback = (Callback) getparentAsInterface();
        // Both early returns also skip the sizing and click wiring of the cancel row below.
        if (null == callback) {
            return;
        }
        List<KeyValue> data = callback.getData();
        if (null == data || 0 == data.size()) {
            return;
        }
        // Each entry adds two children, so the row goes at an even index and its separator just
        // after it. For three entries the rows sit at 0, 2 and 4 and the separators at 1, 3 and 5,
        // all ahead of the children the layout already holds.
        int index = 0;
        for (KeyValue item : data) {
            View textView = getItemView(item.key, item.value.getLockedParam(), linearLayout);
            linearLayout.addView(textView, index++);
            linearLayout.addView(getSpaceView(), index++, getLayoutParams());
            MetricsUtil.reportOauthModuleShow(item.key);
        }
        TextView cancelView = linearLayout.findViewById(R.id.cancel);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ((LinearLayout.LayoutParams) cancelView.getLayoutParams()).height = Utils
                .dip2px(getContext(), 48f);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissWithAnimation();
            }
        });
    }
}
