package com.meituan.android.mrn.component.pageview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/** React.View 加载 MRNPageView 控制层 */
@ReactModule(name = MRNPageViewManager.REACT_CLASS)
public class MRNPageViewManager extends SimpleViewManager<MRNPageView> {

  /**
   * JS refers to this component by this name.
   */
  static final String REACT_CLASS = "MRNPageView";

  /** 用来 JS 端传输属性 调用 setPageUrl 的地方 */
  @ReactProp(name = "pageUrl")
  public void setPageUrl(MRNPageView view, String pageUrl) {
    view.setPageUrl(pageUrl);
  }

  /** 外部负责具体控制 MRNPageView 高度类型 如果不赋值 默认为 false */
  @ReactProp(name = "isForceHeight")
  public void setForceHeight(MRNPageView view, boolean isForceHeight) {
    view.setForceHeight(isForceHeight);
  }

  /** 是否事件拦截原生容器的关闭事件 如果不赋值 默认为 false */
  @ReactProp(name = "interceptInnerContainerCloseEvent")
  public void setInterceptInnerContainerCloseEvent(MRNPageView view, boolean enable) {
    view.setInterceptInnerContainerCloseEvent(enable);
  }

  @ReactProp(name = "isEventBubbling")
  public void setMotionEventBubbling(MRNPageView view, boolean isEventBubbling) {
    // False makes the view claim every gesture at touch-down.
    view.setMotionEventBubbling(isEventBubbling);
  }

  @NonNull
  @Override
  protected MRNPageView createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new MRNPageView(reactContext);
  }

  @Override
  public void onDropViewInstance(@NonNull MRNPageView view) {
    // Unmounts the fragment and removes the attach listener after the base cleanup.
    super.onDropViewInstance(view);
    // unmount fragment, pre release resource
    view.onDestroy();
  }



  /**
   * @param root view
   * @param commandId id of command
   * @param args command arguments
   */
  @Override
  public void receiveCommand(
      @NonNull MRNPageView root, int commandId, @Nullable ReadableArray args) {
    // Both the base class and the helper receive every command.
    super.receiveCommand(root, commandId, args);
    MRNPageViewCommandsHelper.receiveCommand(root, commandId, args);
  }

  /**
   * @param root view
   * @param commandId name of command
   * @param args command arguments
   */
  @Override
  public void receiveCommand(
      @NonNull MRNPageView root, String commandId, @Nullable ReadableArray args) {
    super.receiveCommand(root, commandId, args);
    MRNPageViewCommandsHelper.receiveCommand(root, commandId, args);
  }

  /**
   * @return RN Method of {@link MRNPageViewCommandsHelper#DID_APPEAR} and {@link
   *     MRNPageViewCommandsHelper#DID_DISAPPEAR}
   */
  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    return MRNPageViewCommandsHelper.getCommandsMap();
  }

  /**
   * @return return class name
   */
  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * @return direct events sent to JS
   */
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Each name must match the one passed to MRNPageViewEvent.obtain in MRNPageView.
    MapBuilder.Builder builder = MapBuilder.builder();
    builder.put("onLoadingFail", MapBuilder.of("registrationName", "onLoadingFail"));
    builder.put("onLoadingSuccess", MapBuilder.of("registrationName", "onLoadingSuccess"));
    builder.put("onChangeHeight", MapBuilder.of("registrationName", "onChangeHeight"));
    builder.put("onInterceptInnerContainerCloseEvent", MapBuilder.of("registrationName", "onInterceptInnerContainerCloseEvent"));
    return builder.build();
  }
}
