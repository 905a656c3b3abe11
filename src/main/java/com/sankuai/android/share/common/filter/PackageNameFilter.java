/*
 * Filters the 16384 channel unless the running app's package name, read from ContextSingleton,
 * equals the literal compared below; the bean is stored but not consulted here, and the base
 * checks are skipped.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;

public final class PackageNameFilter extends BaseShareFilter{

    public PackageNameFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getFlags() != 16384) {
            return false;
        }
        String packageName = ContextSingleton.getInstance().getPackageName();
        if (!TextUtils.equals(packageName, "com.sankuai.meituan")) {
            return true;
        }
        return false;
    }
}
