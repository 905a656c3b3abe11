package com.meituan.mark.ability.ddd;

public final class R {
    private R() {
    }
}
