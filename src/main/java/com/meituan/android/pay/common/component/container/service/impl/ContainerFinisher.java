/*
 * Closes the Activity that hosts a PayContainer, first setting result code 703710 with no data.
 * Other classes reach it by casting the container's service to this type.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import android.app.Activity;

import com.meituan.android.pay.common.component.container.PayContainer;
import com.meituan.android.pay.common.component.container.service.ContainerService;

public final class ContainerFinisher implements ContainerService {

    private final PayContainer container;

    public ContainerFinisher(PayContainer container) {
        this.container = container;
    }

    public final void finishContainer() {
        final Activity activity = container.getActivity();
        // Does nothing when the container has no Activity attached.
        if (activity != null) {
            activity.setResult(703710, null);
            activity.finish();
        }
    }
}
