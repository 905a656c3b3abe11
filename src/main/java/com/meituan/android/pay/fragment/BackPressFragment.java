package com.meituan.android.pay.fragment;

/**
 * A pay step that handles its own back: its back buttons (BackPressClickListener) call
 * onBackPressed.
 */
public class BackPressFragment extends BasePayFragment {
}
