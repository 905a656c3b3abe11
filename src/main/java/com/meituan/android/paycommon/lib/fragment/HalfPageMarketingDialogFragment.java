package com.meituan.android.paycommon.lib.fragment;

import com.meituan.android.neohybrid.container.NeoBaseFragment;

/**
 * The marketing half page shown after a payment: the hybrid page that the pay-result route
 * (PayResultRouterAdapter) opens for the scene "pay_result", at the url and scene its launch URI
 * names (NeoBaseFragment's default config).
 */
public class HalfPageMarketingDialogFragment extends NeoBaseFragment {
}
