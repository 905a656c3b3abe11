/*
 * Hosts a real ImageHostView as a self-render node, and reports the image drawable taken from that
 * view.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.fabric.selfrender.ui.SelfRenderHostView;
import com.facebook.newarch.react.views.image.ImageHostView;
import com.meituan.android.common.weaver.interfaces.virtual.DrawableVirtualNode;

public final class ImageUI extends SelfRenderHostView
  implements DrawableVirtualNode {

  public ImageUI(ReactContext reactContext, int sign, String rootTag) {
    super(reactContext, sign, rootTag);
  }

  @Override
  public Drawable getIcon() {
    // Reads the drawable from the view made by createView, which may be null if the view holds
    // none.
    return ((ImageHostView) mView).getDrawable();
  }

  @Override
  protected View createView(Context context) {
    return new ImageHostView(context);
  }
}
