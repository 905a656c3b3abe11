package com.meituan.mark.utils.fingerprint;

public final class R {
    private R() {
    }
}
