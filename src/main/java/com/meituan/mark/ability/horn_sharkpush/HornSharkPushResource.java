/*
 * Exposes the service currently stored in SharkPushServiceHolder as a MarkResource, reading the
 * holder again on every get() call.
 */
package com.meituan.mark.ability.horn_sharkpush;

import com.meituan.android.common.horn.extra.sharkpush.SharkPushServiceHolder;
import com.meituan.mark.baseline.MarkResource;

public class HornSharkPushResource extends MarkResource {
    @Override
    public Object get() {
        return SharkPushServiceHolder.getInstance().getService();
    }
}
