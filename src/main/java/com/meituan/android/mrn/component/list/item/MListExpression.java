/*
 * A React view group whose visibility follows boolean props, converted by MListExpressionManager:
 * a true condition shows it and a true inversion hides it.
 */
package com.meituan.android.mrn.component.list.item;

import android.content.Context;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.views.view.ReactViewGroup;

public class MListExpression extends ReactViewGroup {
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MListExpression(Context context) {
        super(context);
    }

    public void setRepeat(Dynamic count) {
    }

    public void setCondition(Dynamic count) {
        boolean conditionValue = MListExpressionManager.converseDynamicToBoolean(count);
        setVisibility(conditionValue ? VISIBLE : GONE);
    }

    /**
     * This writes the same visibility as setCondition, so when both props are set, the one applied
     * last decides.
     */
    public void setInversion(Dynamic count) {
        boolean inversionValue = MListExpressionManager.converseDynamicToBoolean(count);
        setVisibility(inversionValue ? GONE : VISIBLE);
    }
}
