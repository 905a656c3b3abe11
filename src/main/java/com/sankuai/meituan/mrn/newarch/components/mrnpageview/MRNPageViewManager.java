/*
 * Registers MRNPageView with React Native under the name MRNPageView. It creates views, forwards
 * the four props to the view's setters, and maps didAppear and didDisappear to onAppear and
 * onDisappear. Each exported direct event maps its name to an identical registrationName, so a JS
 * prop of the same name receives it. Dropping a view releases its fragment.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnpageview;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.common.MapBuilder;
import com.facebook.newarch.react.module.annotations.ReactModule;
import com.facebook.newarch.react.uimanager.SimpleViewManager;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.annotations.ReactProp;
import com.facebook.newarch.react.viewmanagers.C;
import com.facebook.newarch.react.viewmanagers.D;

import java.util.Map;

@ReactModule(name = MRNPageViewManager.NAME)
public class MRNPageViewManager extends SimpleViewManager<MRNPageView> implements D<MRNPageView> {
  public static final String NAME = "MRNPageView";
  private final C<MRNPageView, MRNPageViewManager> mDelegate = new C<>(this);

  /**
   * MRNPageView dispatches onChangeSize and onInterceptInnerContainerCloseEvent. The two loading
   * events are only registered here.
   */
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    MapBuilder.Builder builder = MapBuilder.builder();
    builder.put("onLoadingFail", MapBuilder.of("registrationName", "onLoadingFail"));
    builder.put("onLoadingSuccess", MapBuilder.of("registrationName", "onLoadingSuccess"));
    builder.put("onChangeSize", MapBuilder.of("registrationName", "onChangeSize"));
    builder.put("onInterceptInnerContainerCloseEvent", MapBuilder.of("registrationName", "onInterceptInnerContainerCloseEvent"));
    return builder.build();
  }

  @Override
  @NonNull
  protected MRNPageView createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new MRNPageView(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @Override
  public void didAppear(MRNPageView view) {
    view.onAppear();
  }

  @Override
  public void didDisappear(MRNPageView view) {
    view.onDisappear();
  }

  @Override
  public C<MRNPageView, MRNPageViewManager> getDelegate() {
    return mDelegate;
  }

  /**
   * super runs first, then release detaches the fragment and removes the attach listener so the
   * dropped view cannot remount.
   */
  @Override
  public void onDropViewInstance(@NonNull MRNPageView view) {
    super.onDropViewInstance(view);
    view.release();
  }

  @Override
  @ReactProp(name = "interceptInnerContainerCloseEvent")
  public void setInterceptInnerContainerCloseEvent(MRNPageView view, boolean value) {
    view.setInterceptInnerContainerCloseEvent(value);
  }

  @Override
  @ReactProp(name = "isEventBubbling")
  public void setIsEventBubbling(MRNPageView view, boolean value) {
    view.setMotionEventBubbling(value);
  }

  @Override
  @ReactProp(name = "isForceHeight")
  public void setIsForceHeight(MRNPageView view, boolean value) {
    view.setForceHeight(value);
  }

  /**
   * A new non-empty URL rebuilds the fragment; an empty or repeated value leaves the current page
   * in place.
   */
  @Override
  @ReactProp(name = "pageUrl")
  public void setPageUrl(MRNPageView view, String value) {
    view.setPageUrl(value);
  }
}
