/*
 * Lets an implementer report whether its loading indicator may be cancelled.
 */
package com.meituan.android.paybase.common.utils;

public interface LoadingCallback {
    boolean isCancelable();
}
