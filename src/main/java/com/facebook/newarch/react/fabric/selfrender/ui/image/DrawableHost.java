/*
 * Exposes a drawing host's current drawable, context, size, id and parent attachment state, and
 * lets a caller swap the drawable and request a redraw.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.image;

import android.graphics.drawable.Drawable;

import com.facebook.newarch.react.bridge.ReactContext;

public interface DrawableHost {
  public Drawable getDrawable();

  public void setDrawable(Drawable drawable);

  public ReactContext getContext();

  public int getHeight();

  public int getId();

  public int getWidth();

  public boolean isParentAttached();

  public void invalidate();

}
