/*
 * Immutable settings made through Builder: build copies the builder's debug flag into a final
 * field, so later builder changes leave a built config unchanged.
 */
package com.meituan.android.common.badge;

/** How the badge runs: built once at launch. */
public final class BadgeConfig {
    final boolean debug;

    private BadgeConfig(Builder builder) {
        this.debug = builder.debug;
    }

    public static final class Builder {
        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public BadgeConfig build() {
            return new BadgeConfig(this);
        }
    }
}
