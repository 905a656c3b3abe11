package com.meituan.android.edfu.cardscanner;

import com.meituan.android.identifycardrecognizer.R;

/**
 * The card scanner's sizes, by name.
 */
public final class DimenIds {
    public static final int header_height = R.dimen.header_height;

    private DimenIds() {
    }
}
