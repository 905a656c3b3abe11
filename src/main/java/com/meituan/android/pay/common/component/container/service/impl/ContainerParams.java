/*
 * Reads a PayContainer's launch parameters from its Activity's Intent once, at construction, and
 * exposes them through getters. If the parsed data fails PayContainerData.checkLegal, the Activity
 * is finished at once, but the parsed data is still kept and returned by the getters.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.pay.common.component.container.PayContainer;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.pay.common.component.container.data.PayContainerData;

public final class ContainerParams {

    /**
     * Stays null when the container had no Activity at construction; in that case every getter
     * throws NullPointerException.
     */
    private PayContainerData containerData;

    public ContainerParams(PayContainer container) {
        Activity activity = container.getActivity();
        if (activity != null) {
            containerData = PayContainerIntentBuilder.parseIntent(activity.getIntent());
            if (!PayContainerData.checkLegal(containerData))
                ((ContainerFinisher) container.getContainerService()).finishContainer();
        }
    }

    /**
     * Writes the current time in milliseconds, as a string, into stat_time on the stored object
     * itself. Each call therefore overwrites the previous stamp, and anyone holding the object
     * sees it change. A null business-params object is returned as is.
     */
    public final JsonObject getBusinessParams() {
        final JsonObject businessParams = containerData.getBusinessParams();
        if (businessParams != null) {
            businessParams.addProperty("stat_time", String.valueOf(System.currentTimeMillis()));
        }
        return businessParams;
    }

    public final JsonArray getPluginConfig() {
        return containerData.getPluginConfig();
    }

    public final String getScene() {
        return containerData.getScene();
    }

    public final String getUrl() {
        return containerData.getUrl();
    }
}
