/*
 * Holds an unmodifiable list of library names, built through Builder.
 */
package com.meituan.android.loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The native libraries a {@link DynLoader#toggleDownload} request needs, by name without "lib"
 * and ".so".
 */
public final class DynDownloadConfig {

    private final List<String> libNames;

    private DynDownloadConfig(List<String> libNames) {
        this.libNames = libNames;
    }

    public List<String> getLibNames() {
        return libNames;
    }

    public static final class Builder {
        private final List<String> libNames = new ArrayList<>();

        /**
         * Replaces any earlier names; null leaves the list empty.
         */
        public Builder setLibNames(List<String> names) {
            libNames.clear();
            if (names != null) {
                libNames.addAll(names);
            }
            return this;
        }

        public DynDownloadConfig build() {
            // Copied again, so later Builder changes never reach a built config.
            return new DynDownloadConfig(Collections.unmodifiableList(new ArrayList<>(libNames)));
        }
    }
}
