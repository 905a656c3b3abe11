/*
 * Click listener that treats a tap as a back press, calling onBackPressed on the BackPressFragment
 * given to create, so a view can trigger the fragment's own back handling.
 */
package com.meituan.android.pay.fragment;

import android.view.View;

final class BackPressClickListener implements View.OnClickListener {

    private final BackPressFragment host;

    private BackPressClickListener(BackPressFragment host) {
        this.host = host;
    }

    public static View.OnClickListener create(BackPressFragment host) {
        return new BackPressClickListener(host);
    }

    @Override
    public final void onClick(View view) {
        host.onBackPressed();
    }
}
