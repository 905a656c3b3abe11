package com.meituan.android.payrouter.remake.base;

/**
 * A route part told when the route's page has rendered; see {@link RenderCallback}.
 */
public interface ActivityResultListener extends RenderCallback {
}
