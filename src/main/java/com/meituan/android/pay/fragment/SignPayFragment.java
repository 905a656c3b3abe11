package com.meituan.android.pay.fragment;

import android.content.Intent;
import android.net.Uri;

import com.meituan.android.neohybrid.container.NeoBaseFragment;
import com.meituan.android.neohybrid.core.config.NeoConfig;

/**
 * The hybrid sign-pay page, registered for the Neo scene "sign_pay" (the pay init): the page at
 * the url and scene its launch URI names.
 */
public class SignPayFragment extends NeoBaseFragment {

    @Override
    public boolean configure(NeoConfig config) {
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque()) {
            return false;
        }
        config.setUrl(data.getQueryParameter("url"));
        config.setScene(data.getQueryParameter("neo_scene"));
        return true;
    }
}
