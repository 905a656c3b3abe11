package com.meituan.mark.ability.push_logan;

import com.dianping.pushlogan.PushLoganCallback;
import com.meituan.mark.baseline.MarkResource;

/**
 * The push SDK's logger that writes to Logan; PushInitManager sets it as the push logger.
 */
public class PushLoganResource extends MarkResource {
    @Override
    public Object get() {
        return new PushLoganCallback();
    }
}
