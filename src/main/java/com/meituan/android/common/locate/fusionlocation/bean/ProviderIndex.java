package com.meituan.android.common.locate.fusionlocation.bean;

import androidx.constraintlayout.core.g;

/**
 * Slot of a provider kind (1 GPS-like, 2 rough, 3 gears, 4 network-like; see
 * FusionLocationBean.providerKind) among the kinds, counted from 1.
 */
final class ProviderIndex {
    private ProviderIndex() {
    }

    static int toIndex(int kind) {
        return g.c(kind) + 1;
    }
}
