package com.meituan.android.pay.fragment;

import com.meituan.android.neohybrid.container.NeoBaseFragment;

/**
 * The hybrid sign-pay page, registered for the Neo scene "sign_pay" (the pay init): the page at
 * the url and scene its launch URI names (NeoBaseFragment's default config).
 */
public class SignPayFragment extends NeoBaseFragment {
}
