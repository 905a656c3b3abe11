package com.meituan.android.edfu.mbar.util;

/** The barcode scanner's settings: the monitoring app id its reports go under. Made by its builder. */
public final class h {
    final Integer catAppId;

    private h(a_2 builder) {
        this.catAppId = builder.catAppId;
    }

    /** Builds the settings. */
    public static final class a_2 {
        private Integer catAppId;

        /** Sets the monitoring app id. */
        public a_2 c(Integer catAppId) {
            this.catAppId = catAppId;
            return this;
        }

        /** The settings. */
        public h d() {
            return new h(this);
        }
    }
}
