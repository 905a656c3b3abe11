package com.meituan.mark.utils.wechat;

public final class R {
    private R() {
    }
}
