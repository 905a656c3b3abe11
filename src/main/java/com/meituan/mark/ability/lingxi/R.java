package com.meituan.mark.ability.lingxi;

public final class R {

    private R() {}
}
