/*
 * Handles the "ui" action by posting a UiConfigTask with the raw params to the main thread and
 * answering 200 with an empty body at once, so the result says nothing about which settings were
 * applied.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * a.h5传递UI交互信息，调用端进行UI操作的场景
 */
public class UIBridgeCommand extends NeoBridge {

    public static final int DEFAULT_VALUE = 0;

    @Override
    protected final JsonObject execute2(@NonNull ContainerContext context, final JsonObject params) {
        runOnMainThread(new UiConfigTask(context, params));

        JsonObject bodyJson = new JsonObject();
        return buildResult(200, "", bodyJson);
    }

    /**
     * @return action 名称
     */
    @NonNull
    @Override
    public final String getAction() {
        return "ui";
    }
}
