/*
 * Maps a device brand to the singleton provider used to query its OAID, with the SDK-based
 * provider as the fallback.
 */
package com.meituan.android.common.unionid.oneid.oaid;

import com.meituan.android.common.unionid.oneid.oaid.provider.HuaweiOaidProvider;
import com.meituan.android.common.unionid.oneid.oaid.provider.MiuiOaidProvider;
import com.meituan.android.common.unionid.oneid.oaid.provider.OaidProvider;
import com.meituan.android.common.unionid.oneid.oaid.provider.SamsungOaidProvider;
import com.meituan.android.common.unionid.oneid.oaid.provider.SdkOaidProvider;
import com.meituan.android.common.unionid.oneid.oaid.provider.VivoOaidProvider;

/**
 * The OAID provider of a device brand; brands without their own service use the OAID SDK's.
 */
public final class ProviderFactory {
    public enum Brand {
        /**
         * NULL is an ordinary constant for an unknown brand and differs from a Java null argument,
         * though both lead to the SDK provider.
         */
        XIAOMI, HUAWEI, VIVO, OPPO, SAMSUNG, NULL
    }

    private ProviderFactory() {
    }

    public static OaidProvider createProvider(Brand brand) {
        if (brand == null) return SdkOaidProvider.getInstance();
        switch (brand) {
            case XIAOMI:
                return MiuiOaidProvider.getInstance();
            case HUAWEI:
                return HuaweiOaidProvider.getInstance();
            case VIVO:
                return VivoOaidProvider.getInstance();
            case SAMSUNG:
                return SamsungOaidProvider.getInstance();
            // OPPO and NULL have no case of their own and take this branch.
            default:
                return SdkOaidProvider.getInstance();
        }
    }
}
