package com.meituan.msi.api;

/**
 * An API whose runtime permissions depend on its arguments.
 */
public interface IMsiPermissionRequest {
    String[] requirePermissions(String apiName, Object args);
}
