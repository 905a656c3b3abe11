/*
 * Exposes the service currently stored in UUIDServiceHolder as a MarkResource, reading the holder
 * again on every get() call.
 */
package com.meituan.mark.ability.horn_uuid;

import com.meituan.android.common.horn.extra.uuid.UUIDServiceHolder;
import com.meituan.mark.baseline.MarkResource;

public class HornUUIDResource extends MarkResource {
    @Override
    public Object get() {
        return UUIDServiceHolder.getInstance().getService();
    }
}
