/*
 * Null until the shared app context is set, so callers must check before using the storage.
 */
package com.meituan.passport.utils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.NamedThreadFactory;

/**
 * Passport's own storage channel ("passport").
 */
public class CommonUtil {
    public static CIPStorageCenter getPassportCip() {
        return NamedThreadFactory.getContext() == null ? null
                : CIPStorageCenter.instance(NamedThreadFactory.getContext(), PassportConstants.CHANNEL_STORAGE_PASSPORT, 2);
    }
}
