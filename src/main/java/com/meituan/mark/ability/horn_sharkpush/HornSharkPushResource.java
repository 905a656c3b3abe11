package com.meituan.mark.ability.horn_sharkpush;

import com.meituan.android.common.horn.extra.sharkpush.e_2;
import com.meituan.mark.baseline.MarkResource;

/**
 * The value is handed out as a plain Object, so callers must type-check it before casting.
 */
public class HornSharkPushResource extends MarkResource {
    @Override
    public Object get() {
        return e_2.a().b();
    }
}
