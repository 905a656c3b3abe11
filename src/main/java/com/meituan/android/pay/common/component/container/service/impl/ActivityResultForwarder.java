/*
 * Relays an Activity's onActivityResult calls into a Neo container. ContainerViewCreator registers
 * one forwarder for each container it opens, and each call reaches that container's getNeoCompat()
 * object with its arguments unchanged.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import android.content.Intent;

import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.pay.base.define.activity.ActivityResultListener;

final class ActivityResultForwarder implements ActivityResultListener {

    private final NeoContainer container;

    private ActivityResultForwarder(NeoContainer container) {
        this.container = container;
    }

    /**
     * The constructor is private, so this factory is the only way to build a forwarder, and it
     * hands back only the listener interface.
     */
    public static ActivityResultListener of(NeoContainer container) {
        return new ActivityResultForwarder(container);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        container.getNeoCompat().onActivityResult(requestCode, resultCode, data);
    }
}
