/*
 * Draws pre-laid-out text on a canvas without a real TextView, and maps touches to the tags of the
 * text under them. setMapBuffer parses paragraph layout into an EnhancedTextDrawer, and setLayout
 * supplies a TextLayoutInfo whose origin offsets the text. onDraw and reactTagForTouch both add
 * padding plus that origin, so drawing and hit-testing share one coordinate frame. Padding limits
 * the clip only when overflow is hidden.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.text;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.common.mapbuffer.MapBuffer;
import com.facebook.newarch.react.fabric.selfrender.ui.BaseViewUI;
import com.facebook.newarch.react.uimanager.CanvasClipHelper;
import com.facebook.newarch.react.uimanager.TouchTagResolver;
import com.facebook.newarch.react.uimanager.UIElementManager;
import com.facebook.newarch.react.uimanager.style.Overflow;
import com.facebook.newarch.react.views.text.internal.EnhancedTextDrawer;
import com.facebook.newarch.react.views.text.internal.TextLayoutParser;
import com.facebook.newarch.react.views.text.TextLayoutInfo;
import com.facebook.newarch.react.views.text.TextHostView;
import com.meituan.android.common.weaver.interfaces.virtual.TextVirtualNode;

public final class SpannableTextUI extends BaseViewUI
  implements TextVirtualNode, TouchTagResolver {
  private EnhancedTextDrawer textStorage;
  /**
   * Optional. When null, the text is placed at the padding offset alone.
   */
  private TextLayoutInfo textLayout;
  private String text = "";
  private int paddingLeft = 0;
  private int paddingTop = 0;
  private int paddingRight = 0;
  private int paddingBottom = 0;

  public SpannableTextUI(ReactContext context, int sign, String name, UIElementManager manager) {
    super(context, sign, name, manager);
    mAccessibilityElementStatus = 1;
    textStorage = new EnhancedTextDrawer();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (textStorage != null) {
      // For example, paddingLeft 4 with origin x 10 gives dx 14. The matching computation in
      // reactTagForTouch must stay identical to this one.
      float dx = paddingLeft;
      float dy = paddingTop;
      if (textLayout != null) {
        dx += textLayout.getOrigin().x;
        dy += textLayout.getOrigin().y;
      }

      canvas.save();
      // Unless overflow is hidden, the clip is the node's clip bounds. Hidden overflow clips to
      // the padding box instead, so width 100 with paddingRight 8 gives a right edge of 92.
      if (getOverflow() != Overflow.HIDDEN) {
        Rect clipRect = getClipBounds();
        if (clipRect != null) {
          canvas.clipRect(clipRect);
        }
      } else {
        int ClipLeft = paddingLeft;
        int ClipTop = paddingTop;
        int ClipRight = getWidth() - paddingRight;
        int ClipBottom = getHeight() - paddingBottom;
        canvas.clipRect(ClipLeft, ClipTop, ClipRight, ClipBottom);
      }
      // Only non-visible overflow adds the shared CanvasClipHelper clip.
      if (getOverflow() != Overflow.VISIBLE) {
        CanvasClipHelper.clip(this, canvas);
      }
      // The translate follows the clipping, so the clip rectangles stay in node coordinates while
      // the text draws in its own frame.
      canvas.translate(dx, dy);
      textStorage.draw(canvas, getHeight());
      canvas.restore();
    }

  }

  public void setPadding(int left, int top, int right, int bottom) {
    // Negative padding is clamped to 0, so the drawing offset and clip box never move outward.
    paddingLeft = Math.max(left, 0);
    paddingTop = Math.max(top, 0);
    paddingRight = Math.max(right, 0);
    paddingBottom = Math.max(bottom, 0);
  }

  @Override
  public CharSequence getContent() {
    return null;
  }

  @Override
  public @Nullable CharSequence getText() {
    // Text held by the drawer takes precedence. An empty fallback field yields null.
    if (textStorage != null) {
      String str = textStorage.getText();
      if (str != null) {
        return str;
      }
    }

    return TextUtils.isEmpty(text) ? null : text;
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public String getTestClassName() {
    return TextHostView.class.getName();
  }

  public void setMapBuffer(MapBuffer nativeTextLayoutManager) {
    if (nativeTextLayoutManager == null) {
      return;
    }
    // Returns with no change when the buffer is null or lacks key 4.
    if (!nativeTextLayoutManager.hasKey(4)) {
      return;
    }
    try {
      TextLayoutParser.ParagraphLayout layout =
        TextLayoutParser.parseParagraphLayout(nativeTextLayoutManager.getMapBuffer(4));
      if (layout != null) {
        textStorage.setInfo(layout);
        // A null layout or a parse exception leaves the previous drawer content in place, with no
        // redraw.
        invalidate();
      }
    } catch (Exception e) {
      // swallow parse exception
    }
  }

  public void setLayout(TextLayoutInfo textLayout) {
    this.textLayout = textLayout;
    invalidate();
  }

  @Override
  public int reactTagForTouch(float touchX, float touchY) {
    // Without a drawer, every touch resolves to this node's own sign.
    if (textStorage == null) {
      return getSign();
    }

    float dx = paddingLeft;
    float dy = paddingTop;
    if (textLayout != null) {
      dx += textLayout.getOrigin().x;
      dy += textLayout.getOrigin().y;
    }

    // Touch points are converted into the text's local frame, so touchX 30 with dx 14 becomes
    // localX 16. The drawer falls back to this node's sign when no span matches.
    float localX = touchX - dx;
    float localY = touchY - dy;

    return textStorage.getTagAt(localX, localY, getSign());
  }

  @Override
  public Rect getBoundRectForOverflow() {
    return super.getClipBounds();
  }
}
