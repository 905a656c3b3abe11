package com.meituan.android.paycommon.lib.fragment;

import android.content.Intent;
import android.net.Uri;

import com.meituan.android.neohybrid.container.NeoBaseFragment;
import com.meituan.android.neohybrid.core.config.NeoConfig;

/**
 * The marketing half page shown after a payment: the hybrid page that the pay-result route
 * (PayResultRouterAdapter) opens for the scene "pay_result", at the url and scene its launch URI
 * names.
 */
public class HalfPageMarketingDialogFragment extends NeoBaseFragment {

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
