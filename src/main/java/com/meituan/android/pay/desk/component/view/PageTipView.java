/*
 * Desk component that shows a page tip text, which ComponentDataUtils derives from the layout's
 * context and the component data. The tip is shown only when the text is non-empty. showView must
 * add the tagged tip container before updateView looks up the page_tip view inside it.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.desk.R;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.data.ComponentData;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;

public final class PageTipView implements DeskComponent {
    private LinearLayout layout;
    private ComponentData data;

    public PageTipView(LinearLayout layout, ComponentData data) {
        this.layout = layout;
        this.data = data;
    }

    @Override
    public final void updateView() {
        if (layout == null) {
            return;
        }
        // An empty tip leaves the text view's visibility unchanged, so it keeps whatever
        // visibility the layout gives it.
        String pageTip = ComponentDataUtils.getPageTip(layout.getContext(), data);
        TextView tipTextView = (TextView) layout.findViewById(R.id.page_tip);
        if (!TextUtils.isEmpty(pageTip)) {
            tipTextView.setText(pageTip);
            tipTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean hasContent() {
        // Unlike updateView, this method does not check layout, so it needs a non-null layout.
        return !TextUtils.isEmpty(ComponentDataUtils.getPageTip(layout.getContext(), data));
    }

    @Override
    public final void hideView() {
        ViewUtils.hideTaggedView(layout, R.id.mpay__desk_tip);
    }

    @Override
    public final void showView() {
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_tip, R.layout.paycommon__password_page_tip);
    }
}
