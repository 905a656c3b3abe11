/*
 * Handles the "toast" action: it requires "toast_text" and reads an optional "toast_duration" that
 * defaults to 2000. It computes a 57dp pixel margin from the context and posts a ToastTask to the
 * main thread, answering 200 before the toast shows.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.sankuai.meituan.android.ui.widget.ToastBuilder;

/**
 * a.处理h5 toast功能的相关参数解析和处理
 */
public class ToastBridgeCommand extends NeoBridge {
    public static final int DEFAULT_VALUE = 0;

    @SuppressLint("WrongConstant")
    @Override
    protected final JsonObject execute2(@NonNull ContainerContext context, JsonObject params) {
        // A missing text answers 403 rather than 400.
        if (!params.has("toast_text")) {
            return buildResult(403, "Forbidden", null);
        }
        // The duration is not passed on as a running time, since ToastTask only compares it with
        // 2000.
        int duration = params.has("toast_duration") ? params.get("toast_duration").getAsInt() : 2 * 1000;
        String toastText = params.get("toast_text").getAsString();

        // 左右边距 57dp
        int bottomTop = ToastBuilder.dp2px(context.getContext(), 57.0F);

        runOnMainThread(new ToastTask(context, toastText, duration, bottomTop));

        return buildResult(200, "succ", null);
    }

    /**
     * @return action 名称
     */
    @NonNull
    @Override
    public final String getAction() {
        return "toast";
    }
}
