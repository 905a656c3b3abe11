/*
 * Package-load results: a call per loaded package, a call with the whole loaded list, or a failure
 * with message and exception.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import java.util.List;

public interface PackageLoadCallback {
    void onPackageLoaded(final PackageInfoWrapper packageInfoWrapper);

    void onAllPackageLoaded(List<PackageInfoWrapper> list);

    void onPackageLoadFailed(String s, Exception e);
}
