package com.meituan.mark.ability.locate;

public final class R {
    private R() {
    }
}
