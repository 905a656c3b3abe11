package com.meituan.android.paybase.common.fragment;

/**
 * The base of the pay page fragments: reports its page life like {@link AnalyseFragment}.
 */
public class PayBaseFragment extends AnalyseFragment {
}
