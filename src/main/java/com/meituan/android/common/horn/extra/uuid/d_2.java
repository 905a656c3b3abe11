package com.meituan.android.common.horn.extra.uuid;

import com.meituan.uuid.GetUUID;

/**
 * Holder of the device id service that the app hands Horn: the install's UUID.
 */
public final class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private final UUIDService service = () -> GetUUID.getInstance().getSyncUUID(null, null);

    public static d_2 a() {
        return INSTANCE;
    }

    public UUIDService b() {
        return service;
    }
}
