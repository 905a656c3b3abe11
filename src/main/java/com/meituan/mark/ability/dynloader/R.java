package com.meituan.mark.ability.dynloader;

public final class R {
    private R() {
    }
}
