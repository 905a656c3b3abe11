/*
 * Empty serializable type marked with the JsonBean annotation; it has no fields or behaviour of
 * its own.
 */
package com.meituan.android.paybase.downgrading;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class DowngradeBean implements Serializable {
    private static final long serialVersionUID = -3098738637616708612L;
}
