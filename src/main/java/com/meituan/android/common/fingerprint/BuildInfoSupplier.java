/*
 * Exposes the text built by BuildInfo.describe as a Supplier value through one eagerly created
 * shared instance; the private constructor leaves getInstance as the only way in, and each get
 * call runs describe again.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.BuildInfo;
import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * Build编译信息的提供器
 */
final class BuildInfoSupplier implements Supplier {
    private static final BuildInfoSupplier instance = new BuildInfoSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private BuildInfoSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return BuildInfo.describe();
    }
}
