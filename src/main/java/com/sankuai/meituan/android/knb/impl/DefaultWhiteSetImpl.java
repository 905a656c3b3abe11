package com.sankuai.meituan.android.knb.impl;

import com.sankuai.meituan.android.knb.KNBWebManager;

/**
 * The web container's default white lists.
 */
public class DefaultWhiteSetImpl implements KNBWebManager.IWhiteSet {
}
