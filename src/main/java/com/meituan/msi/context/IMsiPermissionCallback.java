/*
 * Receives the outcome of a permission request: the permissions with their grant results, the
 * scene token and a message.
 */
package com.meituan.msi.context;

/**
 * Result of MsiContext.requestPermissions.
 */
public interface IMsiPermissionCallback {
    void onResult(String sceneToken, String[] permissions, int[] grantResults, String message);
}
