/*
 * Holds DEFAULT_VALUE, set to 0 when the class is initialized.
 */
package com.sankuai.android.share.util;

public final class ShareConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        int i = ShareFeatureHelper.ShareCompleteCallback.DEFAULT;
    }
}
