/*
 * Shows real-name verification details from a DisplayBodyBean: a title, a sub-tip and up to two
 * labelled rows, each with an optional mark. All views are filled once in the constructor, and
 * after that the bean's body is cleared. Only the right-hand button stays active, and it dismisses
 * the dialog through DismissClickListener.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.pay.LayoutIds;
import com.meituan.android.pay.StyleIds;
import com.meituan.android.pay.ViewIds;
import com.meituan.android.pay.model.bean.DisplayBodyBean;
import com.meituan.android.pay.model.bean.RealNameItem;

import java.util.List;
import java.util.Objects;

/**
 * Description:展示实名认证信息的dialog
 */
public final class RealNameDialog extends Dialog {

    public interface RealNameCallback {

    }

    public static final int NONE = 0;
    private DisplayBodyBean info;
    private RealNameCallback listener;

    public RealNameDialog(@NonNull Context context, @NonNull DisplayBodyBean oInfo) {
        super(context, StyleIds.paycommon__transparent_dialog);
        info = oInfo;
        listener = null;
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.mpay__real_name_dialog, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width is 83.3% of the default display width and the height wraps the content; for
        // example, a 720 px display gives 599 px.
        int width = (int) (0.833 * windowManager.getDefaultDisplay().getWidth());
        setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvTitle = findViewById(ViewIds.title);
        // This throws NullPointerException if the bean is null, before any text has been set.
        Objects.requireNonNull(info);
        tvTitle.setText(info.getTitle());

        TextView tip = findViewById(ViewIds.tip);
        tip.setText(info.getSubTip());

        List<RealNameItem> detailsList = info.getBody();
        // The block is filled only when there are at least two entries, and then only the first
        // two are shown; with zero or one entry, or a null list, the whole info block is hidden.
        if (detailsList != null && detailsList.size() > 1) {
            TextView infoName1 = findViewById(ViewIds.info_name1);
            Objects.requireNonNull(detailsList.get(0));
            infoName1.setText(detailsList.get(0).getName());
            TextView infoContent1 = findViewById(ViewIds.info_content1);
            Objects.requireNonNull(detailsList.get(0));
            infoContent1.setText(detailsList.get(0).getContent());
            // The mark view is made visible and filled only when the entry's mark text is
            // non-empty; otherwise it keeps its layout visibility.
            if (!TextUtils.isEmpty(detailsList.get(0).getMarkText())) {
                findViewById(ViewIds.mark1).setVisibility(View.VISIBLE);
                TextView mark1 = findViewById(ViewIds.mark1);
                mark1.setText(detailsList.get(0).getMarkText());
            }

            TextView infoName2 = findViewById(ViewIds.info_name2);
            Objects.requireNonNull(detailsList.get(1));
            infoName2.setText(detailsList.get(1).getName());
            TextView infoContent2 = findViewById(ViewIds.info_content2);
            Objects.requireNonNull(detailsList.get(1));
            infoContent2.setText(detailsList.get(1).getContent());
            if (!TextUtils.isEmpty(detailsList.get(1).getMarkText())) {
                findViewById(ViewIds.mark2).setVisibility(View.VISIBLE);
                TextView mark2 = findViewById(ViewIds.mark2);
                mark2.setText(detailsList.get(1).getMarkText());
            }

        } else {
            findViewById(ViewIds.real_name_infos).setVisibility(View.GONE);
        }

        // The body is cleared only after both rows have read their text from it.
        info.clearBody();
        findViewById(ViewIds.alert_divider).setVisibility(View.GONE);
        // The left button and the divider are hidden, so the right button is the only way to close
        // the dialog.
        findViewById(ViewIds.left_btn).setVisibility(View.GONE);
        findViewById(ViewIds.right_btn).setOnClickListener(DismissClickListener.create(this));
    }

}
