/*
 * Handles the "openPage" action: when params hold a "url" key it posts an OpenPageTask to the main
 * thread and answers 200, otherwise 404.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * a.处理一个模块直接打开其他模块，或者URL的场景
 */
public class OpenPageBridgeCommand extends NeoBridge {
    public static final int DEFAULT_VALUE = 0;

    @Override
    protected final JsonObject execute2(@NonNull ContainerContext context, JsonObject params) {
        // Only the key's presence is checked, so an empty url still passes and reaches
        // OpenPageTask.
        if (params.has("url")) {
            runOnMainThread(new OpenPageTask(params, context));
            return buildResult(200, null, null);
        }

        return buildResult(404, null, null);
    }

    /**
     * @return action 名称
     */
    @NonNull
    @Override
    public final String getAction() {
        return "openPage";
    }
}
