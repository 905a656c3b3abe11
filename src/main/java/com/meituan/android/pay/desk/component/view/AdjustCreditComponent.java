/*
 * Desk component for the no-password credit adjustment guide. show inflates the tagged guide view
 * into the container, bind fills its tip, new credit amount and checkbox from the guide found in
 * the pay data, and hide hides that tagged view. hasData reports whether a guide exists. bind
 * looks its views up by id, so show must have added them first or the lookups find nothing.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.desk.R;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.precomponent.NoPasswordCreditGuide;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;

/**
 * 组件：免密额度调整引导
 */

public final class AdjustCreditComponent implements DeskComponent{

    private LinearLayout layout;

    private PayDataCommon payData;

    public AdjustCreditComponent(LinearLayout layout, PayDataCommon payData) {
        this.layout = layout;
        this.payData = payData;
    }

    @Override
    public void bind() {
        NoPasswordCreditGuide normalGuide = ComponentDataUtils.getCreditGuide(payData);
        // Does nothing without a guide, a layout or a context; when the guide's tip is empty, the
        // tip view keeps the text from its layout.
        if (normalGuide != null && layout != null && layout.getContext() != null) {

            if(!TextUtils.isEmpty(normalGuide.getGuideTip())){
                ((TextView) layout.findViewById(R.id.adjust_credit_tip)).setText(normalGuide.getGuideTip());
            }
            int creditNew = normalGuide.getCreditNew();
            // The amount is the integer credit followed by the yuan string resource, so a credit
            // of 500 shows as 500 with that suffix appended.
            StringBuffer adjustCreditNewStr = new StringBuffer(String.valueOf(creditNew)).append(layout.getContext().getString(R.string.mpay__yuan));
            TextView adjustNewTxt = layout.findViewById(R.id.adjust_credit_new);
            adjustNewTxt.setText(adjustCreditNewStr);
            CheckBox checkBox = layout.findViewById(R.id.adjust_credit_checkbox);
            // The checkbox starts checked only when the guide says an adjustment is needed.
            checkBox.setChecked(normalGuide.isNeedAdjust());
        }

    }


    @Override
    public void hide() {
        ViewUtils.hideTaggedView(layout, R.id.mpay__desk_adjust_no_password_guide_view);
    }


    @Override
    public void show() {
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_adjust_no_password_guide_view, R.layout.mpay__adjust_no_password_guide);
    }


    @Override
    public boolean hasData() {
        NoPasswordCreditGuide normalGuide = ComponentDataUtils.getCreditGuide(payData);
        return normalGuide != null;
    }
}
