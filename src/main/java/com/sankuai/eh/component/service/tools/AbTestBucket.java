/*
 * Places the current user in an A/B bucket from 0 to 99, derived from the union id's hash, with a
 * stored override in test environments; returns -1 when no union id is set.
 */
package com.sankuai.eh.component.service.tools;

import android.text.TextUtils;

import com.sankuai.eh.component.service.AppInfo;
import com.sankuai.eh.component.service.database.StorageProvider;
import com.sankuai.eh.component.service.utils.EnvUtils;

public final class AbTestBucket {

    private static final class SingletonHolder {
        static AbTestBucket INSTANCE = new AbTestBucket();
    }

    public static AbTestBucket getInstance() {
        return SingletonHolder.INSTANCE;
    }

    AbTestBucket() {
    }

    public final int computeBucket() {
        if (EnvUtils.isTestEnv()) {
            String string = StorageProvider.getPreferences().getString("jinrong_ehc_ab", "");
            if (!string.equals("")) {
                // Throws NumberFormatException if the stored override is not an integer.
                return Integer.parseInt(string);
            }
        }
        if (!TextUtils.isEmpty(AppInfo.getInstance().getUnionId())) {
            // Masking clears the sign bit so the remainder is never negative: a hash of -5 becomes
            // 2147483643, giving bucket 43.
            return (AppInfo.getInstance().getUnionId().hashCode() & 0x7fffffff) % 100;
        }
        return -1;
    }
}
