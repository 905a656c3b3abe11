/*
 * Builds and shows a styled toast from the activity, using the message and a length flag chosen
 * from the duration. The toast is centred horizontally, with 8dp rounded corners and the margin
 * passed in.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.view.Gravity;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.sankuai.meituan.android.ui.widget.ToastBuilder;

public final class ToastTask implements Runnable {

    public final ContainerContext context;

    public final String message;

    public final int duration;

    public final int bottomMargin;

    @Override
    public final void run() {
        ContainerContext containerContext = this.context;
        String message = this.message;
        int duration = this.duration;
        int bottomTop = this.bottomMargin;
        int defaultValue = ToastBridgeCommand.DEFAULT_VALUE;

        // Durations under 2000 pass -1 and all others pass 0, so the default of 2000 from
        // ToastBridgeCommand picks 0, while 1500 picks -1.
        ToastBuilder toast = ToastBuilder.make(containerContext.getActivity(), message, duration < 2000 ? -1 : 0);
        toast.setGravity(Gravity.CENTER_HORIZONTAL);
        toast.applyDefaultTextStyle();
        toast.setCornerRadius(ToastBuilder.dp2px(containerContext.getContext(), 8.0F));
        toast.applyDefaultBackground();
        // The same margin goes into the first and third arguments, and zero goes into the other
        // two.
        toast.setMargins(bottomTop, 0, bottomTop, 0);
        toast.show();
    }


    public ToastTask(ContainerContext context, final String message, final int duration, final int bottomMargin) {
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.bottomMargin = bottomMargin;

    }

}
