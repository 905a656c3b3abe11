/*
 * Hosts a page fragment chosen from a URL inside a FrameLayout placed by React Native or by plain
 * Android code. setPageUrl removes the old fragment, gets a new one from MRNPageViewUtils and adds
 * it through a cached FragmentManager. In React Native the add needs a scrolling parent that can
 * reach the generated container id; otherwise it is deferred to the next window attach. Each
 * layout request posts one remeasure, and any size change is reported to React as onChangeSize.
 * onDisappear hides the fragment behind a screenshot, onAppear shows it again and drops the
 * screenshot 200 ms later, and release removes the fragment.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnpageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.Q;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.events.n;
import com.facebook.newarch.react.uimanager.y;
import com.meituan.android.common.locate.DeviceInfoHelper;
import com.meituan.android.mrnx.flog.FLog;
import com.meituan.android.rn.mrnmodule.global.mrnpageview.IMRNPageViewCallback;
import com.sankuai.meituan.mrn.newarch.components.bottomsheet.BottomSheetFinishable;
import com.sankuai.meituan.mrn.newarch.utils.FLogHelper;
import com.sankuai.meituan.mrn.newarch.utils.ViewScrollUtils;

public final class MRNPageView
  extends FrameLayout
  implements BottomSheetFinishable, IMRNPageViewCallback {
  private String pageUrl;
  private Fragment fragment;
  private boolean forceHeight = false;
  private boolean motionEventBubbling = true;
  /**
   * Set when mountFragment finds no scrolling parent or no container. The attach listener retries
   * the mount once on the next attach and then clears the flag.
   */
  private boolean pendingMount = false;
  private ImageView screenshotView;
  private FragmentManager fragmentManager = null;
  /**
   * Starts at -1 so that the first measured size, which is never negative, always differs from it
   * and is reported.
   */
  private int lastHeight = -1;
  private int lastWidth = -1;
  /**
   * Package-private so that InterceptFinishHandler can read it each time the fragment asks to
   * finish.
   */
  boolean interceptInnerContainerCloseEvent = false;
  /**
   * Stays -1 outside React Native, where getContainerId falls back to this view's own id.
   */
  private int containerId = -1;
  /**
   * Posted from requestLayout and forceLayout. It re-measures with the current size as exact specs
   * and reports only a changed pair. Example: going from 1080x300 to 1080x420 sends onChangeSize
   * once; a later pass that is still at 1080x420 sends nothing.
   */
  private final Runnable measureRunnable = new Runnable() {
    @Override
    public final void run() {
      if (!MRNPageView.this.forceHeight) {
        MRNPageView.this.measure(MeasureSpec.makeMeasureSpec(MRNPageView.this.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MRNPageView.this.getHeight(), MeasureSpec.EXACTLY));
        MRNPageView.this.layout(MRNPageView.this.getLeft(), MRNPageView.this.getTop(), MRNPageView.this.getRight(), MRNPageView.this.getBottom());
        int measuredHeight = MRNPageView.this.getMeasuredHeight();
        int measuredWidth = MRNPageView.this.getMeasuredWidth();
        if (measuredHeight != MRNPageView.this.lastHeight || measuredWidth != MRNPageView.this.lastWidth) {
          MRNPageView.this.notifyHeightChanged(measuredHeight, measuredWidth);
          MRNPageView.this.lastHeight = measuredHeight;
          MRNPageView.this.lastWidth = measuredWidth;
        }
      }

    }
  };
  /**
   * Hides the screenshot overlay that onDisappear showed, once onAppear has shown the fragment
   * again.
   */
  private final Runnable hideScreenshotRunnable = new Runnable() {
    @Override
    public final void run() {
      if (MRNPageView.this.screenshotView != null) {
        MRNPageView.this.screenshotView.setVisibility(View.GONE);
      }

    }
  };
  private final OnAttachStateChangeListener attachStateListener = new OnAttachStateChangeListener() {
    @Override
    public final void onViewAttachedToWindow(View v) {
      if (MRNPageView.this.pendingMount) {
        MRNPageView.this.mountFragment();
        MRNPageView.this.pendingMount = false;
      }

    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
    }
  };

  /**
   * An empty URL, or one equal to the current URL, is ignored. The finish handler is installed
   * before the mount, so the intercept flag applies from the first finish request.
   */
  public void setPageUrl(String pageUrl) {
    if (this.getContext() != null) {
      if (!TextUtils.isEmpty(pageUrl) && !pageUrl.equals(this.pageUrl)) {
        this.pageUrl = pageUrl;
        // Must run before this.fragment is reassigned, because detachFragment removes whatever the
        // field holds at that moment.
        this.detachFragment();
        this.fragment = MRNPageViewUtils.createFragment(this.getContext(), pageUrl, this);
        if (this.fragment instanceof FinishableView) {
          FinishableView finishableView = (FinishableView)this.fragment;
          finishableView.setOnFinishHandler(new InterceptFinishHandler(this));
        }

        this.mountFragment();
      }
    }
  }

  public MRNPageView(@NonNull ThemedReactContext context) {
    super(context);
    this.setupViews(context);
  }

  public MRNPageView(@NonNull Context context) {
    super(context);
    this.setupViews(context);
  }

  /**
   * Caches the first non-null lookup; a null result is looked up again on the next call.
   */
  private FragmentManager getFragmentManager() {
    if (fragmentManager == null) {
      System.currentTimeMillis();
      fragmentManager = ViewScrollUtils.getFragmentManager(this);
      System.currentTimeMillis();
    }

    return fragmentManager;
  }

  private void setupViews(Context context) {
    FrameLayout container;
    // Only in React Native does the fragment get its own child container. Otherwise it is added
    // under this view's own id.
    if (isInReactNative()) {
      container = new FrameLayout(context);
      int newContainerId;
      // Pick a generated id that is odd and does not end in 1.
      do {
        // For example, generated ids 11 and 12 are rejected (ends in 1, even) and 13 is kept.
        newContainerId = View.generateViewId();
      } while(newContainerId % 10 == 1 || newContainerId % 2 != 1);

      containerId = newContainerId;
      container.setId(newContainerId);
      FLogHelper.logInfoWithArg("MRNPageView", " init.newContainerId : ", containerId);
      // -1 is MATCH_PARENT, so the container fills this view.
      this.addView(container, new ViewGroup.LayoutParams(-1, -1));
    }

    this.addOnAttachStateChangeListener(attachStateListener);
    screenshotView = new ImageView(this.getContext());
    // Added after the container, so as the later child it draws on top of the fragment. -2 is
    // WRAP_CONTENT.
    this.addView(screenshotView, new LayoutParams(-2, -2));
    this.screenshotView.setVisibility(View.GONE);
  }

  private int getContainerId() {
    return this.containerId == -1 ? this.getId() : this.containerId;
  }

  /**
   * The tag is tied to the container id, so each page view has its own tag.
   */
  private String getFragmentTag() {
    return "mrn_page_fragment_" + this.getContainerId();
  }

  private boolean isInReactNative() {
    return this.getContext() instanceof ThemedReactContext;
  }

  /**
   * Does nothing while there is no fragment or no FragmentManager. In React Native, failures to
   * begin or commit the transaction are printed and swallowed; the plain Android branch lets them
   * propagate.
   */
  private void mountFragment() {
    if (this.fragment == null) {
      return;
    }

    FragmentManager fragmentManager = this.getFragmentManager();
    if (fragmentManager == null) return;
    if (this.isInReactNative()) {
      // The container is searched for from the scrolling parent. If the parent or the container is
      // missing, the mount waits for the attach listener.
      View parentView = ViewScrollUtils.findScrollingParent(this);
      if (parentView == null) {
        this.pendingMount = true;
        return;
      }

      View container = parentView.findViewById(this.getContainerId());
      FLogHelper.logInfoWithArg("MRNPageView", "mountFragment isInReactNative getContainerId container:", container);
      if (container != null) {
        try {
          FragmentTransaction ft = fragmentManager.beginTransaction();
          ft.add(this.getContainerId(), this.fragment, this.getFragmentTag());
          ft.commitAllowingStateLoss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        this.pendingMount = true;
      }
    } else {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(this.getContainerId(), this.fragment, this.getFragmentTag());
      ft.commitAllowingStateLoss();
    }

  }

  /**
   * Only React Native hosts receive the event. Both pixel values go through y.b before sending,
   * and any failure is logged rather than thrown.
   */
  private void notifyHeightChanged(int height, int width) {
    try {
      if (this.isInReactNative()) {
        WritableMap eventData = Arguments.createMap();
        eventData.putDouble("height", y.b(height));
        eventData.putDouble("width", y.b(width));
        DeviceInfoHelper.dispatchViewEvent(this, MRNPageEvent.create(DeviceInfoHelper.getReactViewId(this), this.getId(), "onChangeSize", eventData));
      }
    } catch (Exception e) {
      FLog.e("[MRNPageView@notifyHeightChanged]", null, e);
    }

  }

  /**
   * Returns null when there is no fragment, no fragment view, no drawing cache, or any failure.
   * The drawing cache is turned off in finally, even on the early return. Example: a view 1080
   * wide with a visible rect 600 tall and a cache 1920 tall yields a 1080x600 bitmap cut from the
   * top.
   */
  private Bitmap takeScreenShot() {
    if (this.fragment == null) {
      return null;
    }

    View view = this.fragment.getView();
    if (view == null) {
      return null;
    }

    int width = view.getWidth();
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    int height = rect.height();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap bitmap = null;

    try {
      Bitmap viewBitmap = view.getDrawingCache();
      if (viewBitmap == null) {
        return null;
      }

      bitmap = Bitmap.createBitmap(viewBitmap, 0, 0, width, Math.min(height, viewBitmap.getHeight()), null, false);
    } catch (Throwable e) {
      bitmap = null;
      FLog.e("MRNPageView", "takeScreenShot", e);
    } finally {
      view.setDrawingCacheEnabled(false);
    }

    return bitmap;
  }

  /**
   * Only a fragment that is currently added is removed. The field keeps its reference either way.
   */
  private void detachFragment() {
    if (this.fragment != null && this.fragment.isAdded()) {
      FragmentManager fragmentManager = this.getFragmentManager();
      if (fragmentManager == null) return;
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.remove(this.fragment);
      ft.commitAllowingStateLoss();
    }

  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    // Action 0 is ACTION_DOWN. When bubbling is turned off, each down event is also handed to n.b
    // while Q.a(this) is non-null. Dispatch to children continues unchanged either way.
    if (!this.motionEventBubbling && ev.getAction() == 0 && Q.a(this) != null) {
      n.b(this, ev);
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * Removing the callback before posting collapses several layout requests in one frame into a
   * single remeasure.
   */
  @Override
  public final void forceLayout() {
    super.forceLayout();
    if (this.getContext() != null) {
      this.removeCallbacks(this.measureRunnable);
      this.post(this.measureRunnable);
    }

  }

  /**
   * Acts only if the fragment is hidden. The screenshot stays over it for 200 ms, and a repeated
   * call restarts that delay.
   */
  public final void onAppear() {
    if (this.fragment != null) {
      FragmentManager fragmentManager = this.getFragmentManager();
      if (fragmentManager != null) {
        if (this.fragment.isHidden()) {
          FragmentTransaction ft = fragmentManager.beginTransaction();
          ft.show(this.fragment);
          ft.commitAllowingStateLoss();
          this.removeCallbacks(this.hideScreenshotRunnable);
          this.postDelayed(this.hideScreenshotRunnable, 200L);
        }

      }
    }
  }

  /**
   * Acts only while the fragment is resumed. A screenshot failure is ignored, so the fragment is
   * still hidden; it is then simply not covered by an image.
   */
  public final void onDisappear() {
    if (this.fragment != null) {
      FragmentManager fragmentManager = this.getFragmentManager();
      if (fragmentManager != null) {
        if (this.fragment.isResumed()) {
          try {
            Bitmap bitmap = this.takeScreenShot();
            if (bitmap != null) {
              this.screenshotView.setImageBitmap(bitmap);
              this.screenshotView.setVisibility(View.VISIBLE);
            }
          } catch (Throwable ignored) {
          }

          FragmentTransaction ft = fragmentManager.beginTransaction();
          ft.hide(this.fragment);
          ft.commitAllowingStateLoss();
        }

      }
    }
  }

  /**
   * Removing the attach listener stops a pending mount from re-adding the fragment after release.
   */
  public final void release() {
    this.detachFragment();
    this.removeOnAttachStateChangeListener(this.attachStateListener);
  }

  @Override
  public final void requestLayout() {
    super.requestLayout();
    if (this.getContext() != null) {
      this.removeCallbacks(this.measureRunnable);
      this.post(this.measureRunnable);
    }

  }

  /**
   * The handler reads the flag when finish is requested, so installing it again is harmless. If
   * this prop arrives before pageUrl, setPageUrl installs the handler later.
   */
  public void setInterceptInnerContainerCloseEvent(boolean value) {
    this.interceptInnerContainerCloseEvent = value;
    if (this.fragment instanceof FinishableView) {
      FinishableView fragment = (FinishableView)this.fragment;
      fragment.setOnFinishHandler(new InterceptFinishHandler(this));
    }

  }

  /**
   * While true, the posted remeasure does nothing, so no onChangeSize events are sent.
   */
  public void setForceHeight(boolean value) {
    this.forceHeight = value;
  }

  public void setMotionEventBubbling(boolean value) {
    this.motionEventBubbling = value;
  }
}
