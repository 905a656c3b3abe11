package com.meituan.mark.ability.environment;

public final class R {
    private R() {
    }
}
