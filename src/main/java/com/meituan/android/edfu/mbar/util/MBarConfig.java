package com.meituan.android.edfu.mbar.util;

/** The barcode scanner's settings: the monitoring app id its reports go under. Made by its builder. */
public final class MBarConfig {
    final Integer catAppId;

    private MBarConfig(Builder builder) {
        this.catAppId = builder.catAppId;
    }

    /** Builds the settings. */
    public static final class Builder {
        private Integer catAppId;

        /** Sets the monitoring app id. */
        public Builder setCatAppId(Integer catAppId) {
            this.catAppId = catAppId;
            return this;
        }

        /** The settings. */
        public MBarConfig build() {
            return new MBarConfig(this);
        }
    }
}
