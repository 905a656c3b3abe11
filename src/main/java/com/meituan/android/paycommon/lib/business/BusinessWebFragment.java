package com.meituan.android.paycommon.lib.business;

import com.sankuai.meituan.android.knb.KNBWebFragment;

/**
 * A business page of the pay container: the web container's page for the argument "url".
 */
public class BusinessWebFragment extends KNBWebFragment {
}
