package com.meituan.msi.provider;

/**
 * A container's own rule for refusing permission requests before Android is asked.
 */
public interface PermissionStrategy {
    /**
     * @return true to refuse; the reason is appended to processMessage.
     */
    boolean handlePermission(String[] permissions, String message, StringBuilder processMessage);
}
