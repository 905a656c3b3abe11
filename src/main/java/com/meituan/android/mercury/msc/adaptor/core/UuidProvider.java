/*
 * Supplies the retrofit mock config with the UUID from DDLoaderEnv, read fresh on every call.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.met.mercury.load.core.DDLoaderEnv;
import com.sankuai.meituan.retrofit2.mock.MockConfig;

final class UuidProvider implements MockConfig.UuidSource {
    UuidProvider() {
    }

    @Override
    public final String getUUID() {
        return DDLoaderEnv.getUUID();
    }
}
