/* Stand-in for the new-architecture React Native fork (not served): its scroll helper under the shrunk name; MaintainVisibleContentPosition is the maintainVisibleContentPosition prop. */
package com.facebook.newarch.react.views.scroll;

import androidx.annotation.Nullable;

public final class JarvisInternals {
    public static final class MaintainVisibleContentPosition {
        public final int minIndexForVisible;
        @Nullable
        public final Integer autoScrollToTopThreshold;

        public MaintainVisibleContentPosition(int minIndexForVisible, @Nullable Integer autoScrollToTopThreshold) {
            this.minIndexForVisible = minIndexForVisible;
            this.autoScrollToTopThreshold = autoScrollToTopThreshold;
        }
    }
}
