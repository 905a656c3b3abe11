package com.meituan.mark.ability.map;

public final class R {
    private R() {
    }
}
