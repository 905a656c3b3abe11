package com.meituan.mark.ability.jarvis;

public final class R {

    private R() {}
}
