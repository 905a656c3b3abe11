package com.meituan.mark.ability.login_onekey;

public final class R {
    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int passport_onekey_icon = 0x7f0802df;
    }
}
