package com.meituan.mark.ability.ffp2_shell_common;

public final class R {
    private R() {}
}
