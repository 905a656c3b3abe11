/*
 * Hosts a separate page inside a Fragment placed in this FrameLayout, and forwards its size, load
 * status and close requests to JavaScript as events. setPageUrl creates the Fragment through
 * MRNPageViewUtils and adds it with a FragmentManager found from the view tree. Inside React
 * Native, if the root view or the container is not found yet, mounting is deferred and retried on
 * the next window attach. didAppear and didDisappear show or hide the Fragment, covering it with a
 * screenshot in an ImageView while it is hidden. Layout requests post a measure pass that emits
 * onChangeHeight only when the measured size differs from the last one sent.
 */
package com.meituan.android.mrn.component.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.common.logging.a_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.RootViewUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.meituan.android.mrn.component.bottomSheet.IRCTBottomContentView;
import com.meituan.android.mrn.component.utils.ViewGroupUtils;
import com.meituan.android.mrn.horn.ComponentHornDelegate;
import com.sankuai.meituan.android.knb.listener.OnFinishHandler;

/**
 * displays an independent MRN page in one View
 * hosted in a Fragment
 */
public class MRNPageView extends FrameLayout implements IRCTBottomContentView, IMRNPageViewCallback {

  private static final String TAG = "MRNPageView";

  /**
   * Last URL applied by setPageUrl(String); a repeat of the same URL is ignored there.
   */
  private String mPageUrl;

  /**
   * When true, the posted measure pass returns at once, so no onChangeHeight events are sent.
   */
  private boolean mIsForceHeight = false;

  /**
   * False makes dispatchTouchEvent report a native gesture start on each ACTION_DOWN.
   */
  private boolean mIsEventBubbling = true;

  /**
   * Set when mountFragment cannot find the root view or the container; the attach listener then
   * retries the mount once and clears it.
   */
  private boolean mNeedRemount = false;

  private Fragment mFragment;

  private FragmentManager mFragmentManager = null;

  /**
   * Size last reported to JS, in pixels; -1 until the first pass, so the first measured size
   * always differs and is reported.
   */
  private int lastHeight = -1;
  private int lastWidth = -1;

  /**
   * Returned by the close handler installed in interceptInnerContainerCloseEvent and read at close
   * time, so a later change takes effect without reinstalling the handler.
   */
  private boolean mEnableInterceptInnerContainerCloseEvent = false;
  private ImageView mShotView;

  /**
   * Set in init only inside React Native with the enableFixPageViewId flag on; then a child
   * container with a generated id hosts the Fragment instead of this view's own id.
   */
  private boolean enableFixId = false;
  private int newContainerId = -1;

  private final Runnable mMeasureAndLayout =
      new Runnable() {
        @Override
        public void run() {
          // Posted from requestLayout and forceLayout so the pass runs on the UI thread after the
          // current layout request.
          if (mIsForceHeight) return;
          // Measure and lay out with the current size, then report a changed size to JS.
          measure(
              MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
          layout(getLeft(), getTop(), getRight(), getBottom());
          int newHeight = getMeasuredHeight();
          int newWidth = getMeasuredWidth();
          // Example: going from 300x200 to 300x240 reports the new size once; a second pass at
          // 300x240 sends nothing.
          if (newHeight != lastHeight || newWidth != lastWidth) {
            notifyHeightChanged(newHeight, newWidth);
            lastHeight = newHeight;
            lastWidth = newWidth;
          }
        }
      };

  private final Runnable mHideShotViewRunnable = new Runnable() {
    @Override
    public void run() {
      if (mShotView != null) {
        // Posted 200 ms after the Fragment is shown again, so the screenshot covers it while it
        // redraws.
        mShotView.setVisibility(View.GONE);
      }
    }
  };

  public MRNPageView(@NonNull ThemedReactContext context) {
    super(context);
    init(context);
  }

  public MRNPageView(@NonNull Context context) {
    super(context);
    init(context);
  }

  public MRNPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MRNPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /** lazily find the fragment manager */
  private FragmentManager getFragmentManager() {
    // Only a found manager is cached; a null lookup is retried on the next call.
    if(mFragmentManager == null) {
      long startTime = System.currentTimeMillis();
      mFragmentManager = ViewGroupUtils.getFragmentManager(MRNPageView.this);
      long endTime = System.currentTimeMillis();
    }
    return mFragmentManager;
  }

  private void init(Context context) {
    // The assignment sits inside the condition, and && skips it outside React Native, so
    // enableFixId stays false there.
    if (isInReactNative() && (enableFixId = ComponentHornDelegate.getHornConfig().enableFixPageViewId())) {
      FrameLayout container = new FrameLayout(context);
      newContainerId = MRNPageViewUtils.generateViewId();
      container.setId(newContainerId);
      // Added before the screenshot view, so the screenshot, added next, is drawn on top of the
      // Fragment content.
      addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    addOnAttachStateChangeListener(mOnAttachStateChangeListener);
    mShotView = new ImageView(getContext());
    addView(mShotView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    mShotView.setVisibility(GONE);
  }

  private int getContainerId() {
    // Example: with the flag on and a generated id of 1234, the Fragment goes into that container
    // and its tag is mrn_page_fragment_1234; otherwise this view's own id is used.
    return enableFixId && newContainerId != -1 ? newContainerId : getId();
  }

  private String getFragmentTag() {
    return "mrn_page_fragment_" + getContainerId();
  }

  public Fragment createFragment(String pageUrl) {
    // Replaces mFragment without removing the previous one, so setPageUrl unmounts first; the
    // close handler is then installed on the new Fragment.
    mFragment = MRNPageViewUtils.createFragment(getContext(), pageUrl, MRNPageView.this);
    interceptInnerContainerCloseEvent();
    return mFragment;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // When bubbling is disabled, tell the root view that a native gesture started
    // so that touches stay within MRNPageView.
    if (!mIsEventBubbling && event.getAction() == MotionEvent.ACTION_DOWN) {
      // The gesture is reported only when a React root view is found above this view.
      if (RootViewUtil.getRootView(MRNPageView.this) != null) {
        NativeGestureUtil.notifyNativeGestureStarted(MRNPageView.this, event);
      }
    }
    return super.dispatchTouchEvent(event);
  }

  // external control of the page's visibility

  public void didAppear() {
    unlockMaxLifecycle();
  }

  public void didDisappear() {
    lockMaxLifecycle();
  }

  public void setPageUrl(String pageUrl) {
    if (getContext() == null) {
      return;
    }
    // just update once of the same page Url
    if (TextUtils.isEmpty(pageUrl) || pageUrl.equals(mPageUrl)) {
      return;
    }

    // The URL is stored before unMountFragment, which still acts on the old mFragment until
    // createFragment replaces it.
    mPageUrl = pageUrl;
    // pre release fragment
    unMountFragment();
    // create a new fragment
    createFragment(pageUrl);
    // mount it
    mountFragment();
  }

  /**
   * Uses the caller's manager and adds the new Fragment directly, skipping the root-view checks of
   * mountFragment and leaving mPageUrl unchanged.
   */
  public void setPageUrl(FragmentManager fragmentManager, String pageUrl) {
    mFragment = createFragment(pageUrl);
    if (mFragment != null) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(getContainerId(), mFragment, getFragmentTag());
      ft.commitAllowingStateLoss();
    }
  }

  public void setForceHeight(boolean isForceHeight) {
    mIsForceHeight = isForceHeight;
  }

  @Override
  public void forceLayout() {
    super.forceLayout();
    if (getContext() != null) {
      // re-measure and lay out on the UI thread
      removeCallbacks(mMeasureAndLayout);
      post(mMeasureAndLayout);
    }
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    if (getContext() != null) {
      // re-measure and lay out on the UI thread
      removeCallbacks(mMeasureAndLayout);
      post(mMeasureAndLayout);
    }
  }

  private final View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {

    @Override
    public void onViewAttachedToWindow(View v) {
      // Retries a mount deferred by mountFragment; if the root is still missing, mountFragment
      // sets the flag again after it is cleared here, so the next attach retries once more.
      if (mNeedRemount) {
        mountFragment();
        mNeedRemount = false;
      }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
  };

  // unmount fragment, pre release resource
  @Override
  public void onDestroy() {
    // Called from the view manager's onDropViewInstance; the listener is removed so a later attach
    // cannot remount.
    unMountFragment();
    removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
  }

  // mounting fragment
  private void mountFragment() {
    if (mFragment == null) {
      return;
    }
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) {
      return;
    }
    // Inside React Native the container must be reachable from the root view before the add, since
    // the transaction needs a view with that id; otherwise the mount waits for the next attach.
    if (isInReactNative()) {
      View rootView = ViewGroupUtils.findRootView(this);
      if (rootView == null) {
        mNeedRemount = true;
      } else {
        View mrnPageView = rootView.findViewById(getContainerId());
        if (mrnPageView != null) {
          try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(getContainerId(), mFragment, getFragmentTag());
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state.
            ft.commitAllowingStateLoss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          mNeedRemount = true;
        }
      }
    } else {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(getContainerId(), mFragment, getFragmentTag());
      ft.commitAllowingStateLoss();
    }
  }

  // unmount fragment
  private void unMountFragment() {
    // Only an added Fragment is removed; mFragment stays referenced until createFragment replaces
    // it.
    if ((mFragment != null) && mFragment.isAdded()) {
      FragmentManager fragmentManager = getFragmentManager();
      if (fragmentManager == null) {
        return;
      }
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.remove(mFragment);
      ft.commitAllowingStateLoss();
    }
  }

  // show a screenshot and hide the fragment
  private void lockMaxLifecycle() {
    if (mFragment == null) {
      return;
    }
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) {
      return;
    }
    // Only a resumed Fragment is captured and hidden; a screenshot failure is swallowed so the
    // hide still happens.
    if (mFragment.isResumed()) {
      // Cancels a pending hide so the new screenshot is not hidden right after being shown.
      removeCallbacks(mHideShotViewRunnable);
      try {
        Bitmap shot = takeScreenShot();
        if (shot != null) {
          mShotView.setImageBitmap(shot);
          mShotView.setVisibility(VISIBLE);
        }
      } catch (Throwable throwable) {
      }
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.hide(mFragment);
      transaction.commitAllowingStateLoss();
    }
  }

  // show the fragment again and hide the screenshot shortly after
  private void unlockMaxLifecycle() {
    if (mFragment == null) {
      return;
    }
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) {
      return;
    }

    // Only a hidden Fragment is shown again; the screenshot stays up for 200 ms before
    // mHideShotViewRunnable removes it.
    if (mFragment.isHidden()) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.show(mFragment);
      transaction.commitAllowingStateLoss();
      removeCallbacks(mHideShotViewRunnable);
      postDelayed(mHideShotViewRunnable, 200);
    }
  }

  private Bitmap takeScreenShot() {
    if (mFragment == null) {
      return null;
    }
    final View targetView = mFragment.getView();
    if (targetView == null) {
      return null;
    }
    // The width is the full view width, while the height is only the part visible on screen.
    int w = targetView.getWidth();
    Rect rect = new Rect();
    targetView.getGlobalVisibleRect(rect);
    int h = rect.height();
    targetView.setDrawingCacheEnabled(true);
    targetView.buildDrawingCache();
    try {
      Bitmap drawingCache = targetView.getDrawingCache();
      if (drawingCache == null) {
        return null;
      }
      // Example: a 600 px tall view with 400 px visible gives a 400 px tall bitmap; the min keeps
      // the height within a shorter drawing cache.
      Bitmap screenShot = Bitmap.createBitmap(drawingCache, 0, 0, w, Math.min(h, drawingCache.getHeight()), null, false);
      return screenShot;
    } catch (Throwable throwable) {
      a_2.h(TAG, "takeScreenShot", throwable);
    } finally {
      // Runs on every path, including the early null return, so the drawing cache is always turned
      // off again.
      targetView.setDrawingCacheEnabled(false);
    }
    return null;
  }

  // notify React-Native layout
  private void notifyHeightChanged(int measuredHeight, int measuredWidth) {
    try {
      if (isInReactNative()) {
        WritableMap params = Arguments.createMap();
        // Sizes are converted from pixels to dp before being sent to JS.
        params.putDouble("height", PixelUtil.toDIPFromPixel(measuredHeight));
        params.putDouble("width", PixelUtil.toDIPFromPixel(measuredWidth));

        ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
            .getEventDispatcher()
            .dispatchEvent(MRNPageViewEvent.obtain(getId(), "onChangeHeight", params));
      }
    } catch (Exception e) {
      a_2.h("[" + "MRNPageView" + "@notifyHeightChanged]", null, e);
    }
  }

  // notify processing steps
  @Override
  public void onStatusChanged(MRNPageViewStatus status, @Nullable int errorCode, @Nullable String errorMsg) {
    if (isInReactNative()) {
      a_2.n("[" + "MRNPageView" + "@onStatusChanged]", "MRNPageViewStatus " + status);
      // Failure sends errorCode and errorMsg; success sends the event with no payload.
      if (status == MRNPageViewStatus.STATUS_LOAD_FAIL) {
        WritableMap params = Arguments.createMap();
        params.putInt("errorCode", errorCode);
        params.putString("errorMsg", errorMsg);

        ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
            .getEventDispatcher()
            .dispatchEvent(MRNPageViewEvent.obtain(getId(), "onLoadingFail", params));
      } else if (status == MRNPageViewStatus.STATUS_LOAD_SUCCESS) {
        ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
                .getEventDispatcher()
                .dispatchEvent(MRNPageViewEvent.obtain(getId(), "onLoadingSuccess", null));
      }
    }
  }

  public void setInterceptInnerContainerCloseEvent(boolean enable) {
    mEnableInterceptInnerContainerCloseEvent = enable;
    interceptInnerContainerCloseEvent();
  }

  private void interceptInnerContainerCloseEvent() {
    if (mFragment instanceof FinishHandlerProvider) {
      final FinishHandlerProvider fragment = (FinishHandlerProvider)mFragment;
      fragment.setOnFinishHandler(new OnFinishHandler() {
        @Override
        public boolean onFinish() {
          // The event is sent only when interception is on, and the same flag is returned to the
          // caller of onFinish.
          if (mEnableInterceptInnerContainerCloseEvent) {
            ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
                    .getEventDispatcher()
                    .dispatchEvent(MRNPageViewEvent.obtain(getId(), "onInterceptInnerContainerCloseEvent", null));
          }
          return mEnableInterceptInnerContainerCloseEvent;
        }
      });
    }
  }


  // judge in React-native
  private boolean isInReactNative() {
    // True only for views created with a ThemedReactContext; with a plain Context, events,
    // root-view checks and the fixed-id container are all skipped.
    return getContext() instanceof ThemedReactContext;
  }

  // touch events
  public void setMotionEventBubbling(boolean eventBubbling) {
    mIsEventBubbling = eventBubbling;
  }
}
