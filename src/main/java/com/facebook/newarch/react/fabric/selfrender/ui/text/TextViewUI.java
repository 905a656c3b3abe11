/*
 * Hosts a real TextHostView as a self-render text node, and reports the text that view currently
 * holds.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.text;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.fabric.selfrender.ui.SelfRenderHostView;
import com.facebook.newarch.react.views.text.TextHostView;
import com.meituan.android.common.weaver.interfaces.virtual.TextVirtualNode;

public final class TextViewUI extends SelfRenderHostView
  implements TextVirtualNode {

  public TextViewUI (ReactContext context, int sign, String name) {
    super(context, sign, name);
    mAccessibilityElementStatus = 1;
  }

  @Override
  protected View createView(Context context) {
    return new TextHostView(context);
  }

  @Override
  public CharSequence getContent() {
    // Content is always reported as null, while the text itself comes from getText.
    return null;
  }

  @Override
  public @Nullable CharSequence getText() {
    // Reads the text from the view made by createView, so mView must already exist.
    return ((TextHostView) mView).getText();
  }
}
