package com.sankuai.meituan.android.knb;

import android.os.Bundle;

import com.sankuai.meituan.android.knb.impl.KNBWebCompatDelegate;

/**
 * Makes web containers: type 0 is a full page with a title bar, type 1 an embedded page without.
 */
public final class KNBWebCompactFactory {

    public static final int TYPE_PAGE = 0;
    public static final int TYPE_EMBED = 1;

    private KNBWebCompactFactory() {
    }

    public static KNBWebCompat getKNBCompact(int type) {
        return getKNBCompact(type, null);
    }

    public static KNBWebCompat getKNBCompact(int type, Bundle arguments) {
        return new KNBWebCompatDelegate(type, arguments);
    }
}
