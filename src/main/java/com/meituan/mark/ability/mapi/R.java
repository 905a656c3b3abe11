package com.meituan.mark.ability.mapi;

public final class R {
    private R() {
    }
}
