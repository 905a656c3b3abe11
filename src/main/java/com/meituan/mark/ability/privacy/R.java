package com.meituan.mark.ability.privacy;

public final class R {
    private R() {
    }
}
