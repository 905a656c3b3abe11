/*
 * A BaseVirtualNode variant that exposes a Drawable icon through one getter.
 */
package com.meituan.android.common.weaver.interfaces.virtual;

import android.graphics.drawable.Drawable;

public interface DrawableVirtualNode extends BaseVirtualNode {
    Drawable getIcon();
}
