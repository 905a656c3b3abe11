package com.meituan.android.common.horn.extra.uuid;

/**
 * Device id service of Horn: the id sent with each config request.
 */
public interface UUIDService {
    String getUUID();
}
