package com.meituan.uuid;

/**
 * Told when the install's UUID is replaced.
 */
public interface UUIDChangedListener {
    void notifyChanged(String oldUuid, String newUuid);
}
