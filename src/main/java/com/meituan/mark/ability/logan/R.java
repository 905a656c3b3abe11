package com.meituan.mark.ability.logan;

public final class R {
    private R() {
    }
}
