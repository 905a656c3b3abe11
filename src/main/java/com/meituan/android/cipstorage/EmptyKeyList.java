/*
 * Holds one shared, immutable empty string list in a private constant.
 */
package com.meituan.android.cipstorage;

import java.util.Collections;
import java.util.List;

public final class EmptyKeyList {
    private static final List<String> EMPTY_KEYS = Collections.emptyList();
}
