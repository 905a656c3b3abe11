package com.meituan.mark.ability.push;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int push_notification_icon_bg_color = 2131100492;

        private color() {
        }
    }

    public static final class drawable {
        public static final int img_push_notification_icon = 2131231031;
        public static final int img_push_notification_icon_small = 2131231032;
        public static final int img_push_notification_white_icon = 2131231033;

        private drawable() {
        }
    }
}
