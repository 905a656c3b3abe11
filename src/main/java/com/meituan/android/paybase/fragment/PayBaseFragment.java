package com.meituan.android.paybase.fragment;

/**
 * The base of the pay fragments that belong to a pay page.
 */
public class PayBaseFragment extends BaseFragment {
}
