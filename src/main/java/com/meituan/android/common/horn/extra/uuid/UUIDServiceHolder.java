package com.meituan.android.common.horn.extra.uuid;

import com.meituan.uuid.GetUUID;

/**
 * Holder of the device id service that the app hands Horn: the install's UUID.
 */
public final class UUIDServiceHolder {
    private static final UUIDServiceHolder INSTANCE = new UUIDServiceHolder();
    private final UUIDService service = () -> GetUUID.getInstance().getSyncUUID(null, null);

    public static UUIDServiceHolder getInstance() {
        return INSTANCE;
    }

    public UUIDService getService() {
        return service;
    }
}
