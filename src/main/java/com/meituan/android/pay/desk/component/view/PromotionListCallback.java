/*
 * Passes the promotion list fragment's result back to DiscountComponent by running its
 * adjustCallback with the container and data; the list it receives is not used.
 */
package com.meituan.android.pay.desk.component.view;

import com.meituan.android.pay.desk.component.fragment.PromotionListListener;

import java.util.ArrayList;

final class PromotionListCallback implements PromotionListListener {
    private final DiscountComponent component;

    private PromotionListCallback(DiscountComponent component){
        this.component = component;
    }

    public static PromotionListListener create(DiscountComponent component){
        return new PromotionListCallback(component);
    }

    @Override
    public final void onPromotionList(ArrayList result) {
        // Read when the result arrives; a null callback turns the result into a no-op.
        DiscountComponent.AdjustCallback callback = this.component.adjustCallback;
        if (callback != null) {
            callback.onUpdate(this.component.container, this.component.data);
        }
    }
}
