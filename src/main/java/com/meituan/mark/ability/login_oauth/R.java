package com.meituan.mark.ability.login_oauth;

public final class R {
    private R() {
    }
}
