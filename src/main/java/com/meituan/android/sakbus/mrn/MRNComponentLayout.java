/*
 * Hosts one content view inside a React Native view tree and sizes itself from that child rather
 * than from React's layout. onMeasure measures the child at an exact width, which is the parent's
 * exact width when one is given and the screen width otherwise, with unbounded height, and keeps
 * the result. onLayout keeps the last position. Each requestLayout re-measures and re-lays out
 * with those stored values. It then pushes the measured size to the matching shadow node on the
 * native-modules thread and puts back the style width that the update overwrites. The view reports
 * PointerEvents.NONE to React's touch handling.
 */
package com.meituan.android.sakbus.mrn;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.yoga.YogaValue;
import com.meituan.android.recce.utils.DisplayUtils;

public final class MRNComponentLayout extends FrameLayout implements ReactPointerEventsView {

  private ReactContext reactContext;
  private View contentView;

  /**
   * Holds the last parent width spec that was EXACTLY and positive, and requestLayout replays it.
   * It stays 0 until such a pass, and 0 decodes as an UNSPECIFIED spec of size 0, so onMeasure
   * then falls back to the screen width.
   */
  private int widthSpec;

  /**
   * Holds the content view's size from the last successful measure, used as this view's own size.
   * It keeps its old value when there is no content view or when measuring throws.
   */
  private int measuredWidth;
  private int measuredHeight;

  /**
   * Holds the position from the last onLayout, so requestLayout can lay out again at the same
   * spot.
   */
  private int layoutX = 0;
  private int layoutY = 0;

  @Override
  public PointerEvents getPointerEvents() {
    return PointerEvents.NONE;
  }

  public MRNComponentLayout(@NonNull ReactContext context) {
    super(context);

    reactContext = context;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    layoutX = left;
    layoutY = top;
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    try {
      if (contentView != null) {
        // The screen width is the default; an exact positive width from the parent overrides it
        // and is stored for requestLayout.
        int measureWidth = DisplayUtils.getScreenWidth(getContext());
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getSize(widthMeasureSpec) > 0) {
          measureWidth = MeasureSpec.getSize(widthMeasureSpec);
          widthSpec = widthMeasureSpec;
        }
        int measureHeight = 0;
        // Height is unbounded so the child reports its natural height; e.g. an exact 720 px width
        // yields a child measured 720 wide and as tall as its content.
        contentView.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.UNSPECIFIED));
        measuredWidth = contentView.getMeasuredWidth();
        measuredHeight = contentView.getMeasuredHeight();
      }
    } catch (Exception e) {
      // A failure while measuring is logged, not rethrown, and the view then keeps the size from
      // the previous pass.
      Logan.w("MRNComponentLayout onMeasure caught exception: " + e.getMessage() + "\n stack trace: " + Log.getStackTraceString(e),
              3, new String[]{"SAKBus"});
    }

    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override
  public void requestLayout() {
    // The normal layout pass is still scheduled first; without a content view nothing else
    // happens.
    super.requestLayout();

    if (contentView == null) {
      return;
    }

    // Measures and lays out at once, with the stored width spec and unbounded height, so that
    // measuredWidth and measuredHeight hold the new child size before they are sent to React
    // below.
    measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    layout(layoutX, layoutY, measuredWidth + layoutX, measuredHeight + layoutY);

    final ReactContext context = reactContext;
    // Shadow nodes are read and changed on the native-modules queue thread; GuardedRunnable passes
    // any exception to the context's exception handler.
    context.runOnNativeModulesQueueThread(new GuardedRunnable(context) {
      @Override
      public void runGuarded() {
        final UIManagerModule nativeModule = reactContext.getNativeModule(UIManagerModule.class);
        ReactShadowNode node = null;
        YogaValue width = null;
        if (nativeModule != null) {
          UIImplementation uiImplementation = nativeModule.getUIImplementation();
          if (uiImplementation != null) {
            // The shadow node is looked up by this view's id, and its style width is read before
            // the size update below.
            node = uiImplementation.getShadowNodeRegistry().getNode(getId());

            if (node != null) {
              width = node.getStyleWidth();
            }
          }
        }

        // requestLayout -> updateNodeSize 会把样式里面的宽度覆盖掉,这里要取一下尺寸以备恢复
        reactContext.getNativeModule(UIManagerModule.class).updateNodeSize(getId(), measuredWidth, measuredHeight);
        // 如果没有指定宽度,恢复成Yoga的measure函数
        if (width != null && node != null) {
          // Restores the width by its unit: a POINT width of 300 is set back to 300, a PERCENT of
          // 50 back to 50%, and UNDEFINED or AUTO become auto.
          switch (width.unit) {
            case POINT:
              node.setStyleWidth(width.value);
              break;
            case PERCENT:
              node.setStyleWidthPercent(width.value);
              break;
            case UNDEFINED:
            case AUTO:
              node.setStyleWidthAuto();
              break;
            default:
              break;
          }
        }
      }
    });
  }

  /**
   * The child is added with MATCH_PARENT params; until this is called, onMeasure and requestLayout
   * leave the child alone.
   */
  public void setContentView(View contentView) {
    this.contentView = contentView;
    addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public View getContextView() {
    return contentView;
  }
}
