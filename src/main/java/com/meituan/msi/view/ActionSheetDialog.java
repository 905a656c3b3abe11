/*
 * Bottom-anchored action sheet. Construction inflates the layout and caches paddings and text
 * size, setItemList rebuilds the option rows plus a cancel row, and show pins the window to the
 * bottom with a computed width. Clicking a row reports its index to the single registered listener
 * and then dismisses the sheet; the cancel row reports -1.
 */
package com.meituan.msi.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.meituan.msi.runtime.R;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.DisplayUtil;

import java.util.List;

/**
 * 仿IOS的ActionSheet对话框
 */
public class ActionSheetDialog extends Dialog {
    private static final String TAG = "ActionSheetDialog";

    private LinearLayout mContentView;
    private LinearLayout mAlertView;
    private LinearLayout mItemView;

    private OnItemClickListener mListener;

    private int mLRPadding;
    private int mTBPadding;
    /**
     * Text size in sp, read as a plain integer resource and applied with COMPLEX_UNIT_SP.
     */
    private int mTextSize;

    private TextView alertTextView;

    public ActionSheetDialog(Context context) {
        this(context, R.style.ActionSheetDialog);
    }

    public ActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    /**
     * Must run before any setter, because setAlertText and setItemList use the views and sizes
     * cached here.
     */
    private void initDialog(Context context) {
        mContentView = (LinearLayout) View.inflate(context, R.layout.msi_action_sheet_dialog, null);
        setContentView(mContentView);

        mAlertView = mContentView.findViewById(R.id.ll_alert_container);
        mItemView = mContentView.findViewById(R.id.ll_items_container);

        mLRPadding = context.getResources().getDimensionPixelSize(R.dimen.action_sheet_item_lr_padding);
        mTBPadding = context.getResources().getDimensionPixelSize(R.dimen.action_sheet_item_tb_padding);
        mTextSize = context.getResources().getInteger(R.integer.action_sheet_item_text_sp);
        alertTextView = mContentView.findViewById(R.id.tv_alert_text);
    }

    /**
     * Makes the alert container visible; setItemList never changes it.
     */
    public void setAlertText(String alertTxt) {
        alertTextView.setPadding(mLRPadding, mTBPadding, mLRPadding, mTBPadding);
        alertTextView.setText(alertTxt);
        mAlertView.setVisibility(View.VISIBLE);
    }

    public void setItemList(List<String> items, @ColorInt int itemColor) {
        setItemList(items, itemColor, itemColor);
    }

    public void setItemList(List<String> items, @ColorInt int itemColor, @ColorInt int cancelTextColor) {

        // Clears earlier rows first, so calling again replaces the list. A null or empty list
        // leaves the container empty, with no cancel row either.
        mItemView.removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }

        final int size = items.size();
        String text = null;
        TextView textView = null;
        for (int i = 0; i < size; i++) {
            text = items.get(i);
            textView = new TextView(getContext());
            textView.setPadding(mLRPadding, mTBPadding, mLRPadding, mTBPadding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(itemColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            textView.setText(text);
            // The position is stored as the tag and read back in the click handler as the reported
            // index.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onItemClick((Integer) v.getTag(), v);
                    }
                    dismiss();
                }
            });
            mItemView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // 添加分割线
            if (i != size - 1) {
                View view = new View(getContext());
                view.setBackgroundColor(ColorUtil.parseColor("#e5e5e5"));
                mItemView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        View view = new View(getContext());
        view.setBackgroundColor(ColorUtil.parseColor("#c0c0c0"));
        mItemView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));

        textView = new TextView(getContext());
        textView.setPadding(mLRPadding, mTBPadding, mLRPadding, mTBPadding);
        textView.setTextColor(cancelTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        // The cancel row carries no tag and reports index -1, so listeners can tell it apart from
        // item 0.
        textView.setText("取消");
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onItemClick(-1, v);
                }
                dismiss();
            }
        });
        mItemView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // Show failures are swallowed, and the window layout below is still applied afterwards.
        try {
            super.show();
        } catch (Exception e) {}

        // 居底
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The width is the screen width minus both paddings, e.g. 1080 - 40 - 24 = 1016 px.
        params.width = DisplayUtil.getScreenWidth(getContext()) - mLRPadding - mTBPadding;

        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void dismiss() {
        // Dismiss failures are swallowed, so click handlers can call dismiss without guarding it.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Only one listener is kept and a later call replaces it; with null, clicks only dismiss.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index, View view);
    }

}
