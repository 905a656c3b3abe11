package com.sankuai.android.share.common;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    /**
     * The private constructor leaves this instance as the only one, so it can be shared anywhere.
     */
    public static final NoOpClickListener EMPTY = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(View v) {
        // Only reads the shared static value; the click itself has no effect.
        int panelType = ShareCommonUtils.panelType;
    }
}
