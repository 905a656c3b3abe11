/*
 * Holds the shared separator characters underscore, hyphen and slash in one array.
 */
package com.meituan.android.cipstorage;

final class Separators {
    static final char[] SEPARATORS;

    static {
        SEPARATORS = new char[]{'_', '-', '/'};
    }
}
