package com.facebook.newarch.react.bridge;

import android.content.Context;

import com.sankuai.meituan.kernel.net.controller.strategy.VeryHighTunnelStrategy;

/** A shrinker-merged Runnable of the app: kind 3 closes the very-high-speed tunnels that VeryHighTunnelStrategy opened. */
public final class h implements Runnable {
    public final Context context;
    public final int kind;

    public h(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            VeryHighTunnelStrategy.stopTunnel(context);
        }
    }
}
