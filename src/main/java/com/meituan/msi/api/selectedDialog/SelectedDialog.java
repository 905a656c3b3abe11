/*
 * Bottom option sheet that builds a vertical LinearLayout when the dialog is created. It fills the
 * layout with one tappable text row per SelectedItem, followed by a fixed cancel row labelled 取消.
 * The item list is captured in the constructor and read only in onCreate, so changes made to it
 * after creation are not shown. Each row runs its item's listener, if there is one, and then
 * dismisses the dialog.
 */
package com.meituan.msi.api.selectedDialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.huawei.secure.android.common.encrypt.aes.a_2;
import com.meituan.msi.runtime.R;
import com.meituan.msi.util.ScreenUtil;
import com.meituan.msi.view.BottomDialog;

import java.util.List;

public class SelectedDialog extends BottomDialog {

    private List<SelectedItem> mSelectedList;

    private static final String SELECTED_TYPE_CANCEL = "取消";

    public SelectedDialog(Activity context, List<SelectedItem> selectedList) {
        super(context);
        this.mSelectedList = selectedList;
    }

    /**
     * Builds one row 55 dp high with centered 16 sp text and appends it to the container. In the
     * vertical layout, rows therefore appear top to bottom in call order.
     */
    private void addSelectedItemView(ViewGroup view, final SelectedItem item) {
        TextView selectView = new TextView(getContext());
        selectView.setBackgroundResource(R.drawable.msi_button_selector);
        selectView.setGravity(Gravity.CENTER);
        selectView.setText(item.getContent());
        selectView.setTextColor(a_2.k("#222222", Color.rgb(34, 34, 34)));
        selectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        selectView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        selectView.setHeight(ScreenUtil.dp2px(55));
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener, as on the cancel row, goes straight to dismissal. Otherwise
                // dismiss runs only after the listener returns.
                if (item.getOnClickListener() != null) {
                    item.getOnClickListener().onClick(v);
                }
                SelectedDialog.this.dismiss();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.addView(selectView, layoutParams);
    }

    private void initSelectedView(ViewGroup view) {
        // A null list produces a sheet containing only the cancel row.
        if (mSelectedList != null) {
            for (SelectedItem item : mSelectedList) {
                addSelectedItemView(view, item);
            }
        }

        // The cancel row is always added last, and its null listener makes a tap only close the
        // dialog.
        addSelectedItemView(view, new SelectedItem(null, SELECTED_TYPE_CANCEL));
    }


    @VisibleForTesting
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // When there is no window, the show animation is skipped, but the rows are still built.
        if (window != null) {
            window.setWindowAnimations(R.style.MMPDialogShowAnimation);
        }
        initSelectedView(layout);
    }

}
