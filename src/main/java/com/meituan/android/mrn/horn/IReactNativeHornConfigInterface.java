package com.meituan.android.mrn.horn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactRoot;

/**
 * 代表已有的Horn配置能力
 */
public interface IReactNativeHornConfigInterface {
    /**
     * 兼容页面在destroy的时候收到了rn更新View属性请求
     */
    boolean disableViewOperationsOnCatalystDestroy ();

    /**
     * The default delegate returns false.
     */
    boolean enableFixScrollViewMaxOffset ();
    /**
     * 修复 模态刷新时，scrollview 无法滚动的情况
     */
    boolean disableFixScrollViewOnModal ();
    /**
     * 修复 ScrollView 横向滚动问题
     */
    boolean enableFixScrollViewHorizontalScroll ();
    /**
     * 修复 textView 计算异常问题
     */
    boolean enableFixTextViewMeasure ();
    /**
     * 是否优化获取国际化配置
     */
    boolean enableOptGetI18nConfig ();

    /**
     * The default delegate returns false.
     */
    boolean enableCallbackUIViewOperation ();
    /**
     * 线程设置优先级相关开关
     * */
    boolean enableMainThreadSetPriority ();
    /**
     * 修复 TimerManager 泄漏
     */
    boolean enableFixTimerManagerLeak ();

    /**
     * 修复 ScrollView 回调移除相关问题
     */
    boolean enableRemoveScrollViewCallbacks ();

    /**
     * 是否开启 Modal 标准关闭
     */
    boolean enableStandardCloseForModal ();
    /**
     * 修复键盘收起模式
     */
    boolean enableFixKeyboardDismissMode ();

    /**
     * 修复事件分发导致ANR
     */
    boolean enableFixEventDispatchANR ();
    /**
     * 是否捕获原生 View 越界异常
     */
    boolean enableCatchNativeViewOutOfBounds ();
    /**
     * 修复 ReactViewGroup addView 导致的crash问题
     */
    boolean enableFixReactGroupAddViewCrash ();
    /**
     * 采用不会主线程死锁的方式获取导航栏高度
     */
    boolean enableOptNavigationBarHeight ();
    /**
     * 修复 snapToOffsets 相关问题
     */
    boolean enableFixSnapToOffsets ();
    /**
     * 是否修复横向 ScrollView 的过度滚动问题
     */
    boolean enableFixHorizontalScrollViewOverScroll();

    /**
     * The default delegate returns false.
     */
    boolean enableLoadFontFace ();

    boolean enableOverflowViewResponseOnTouch ();

    boolean enableMarkViewKey ();

    boolean enableAddInstanceInitFailListener();

    /**
     * The default delegate returns false.
     */
    boolean enableFullTrack();
    /**
     * 是否捕获 Logger 大数据量导致的OOM
     */
    boolean enabelFixLogOOM ();
    /**
     * 修复 NestedScrollView 滚动问题
     */
    boolean enableFixNestedScrollViewScroll ();

    /**
     * The default delegate returns true.
     */
    boolean enableInlineViewLayoutError();
    /**
     * 修复 ReactNestedScrollView 的scrollTo相关问题
     */
    boolean enableFixReactNestedScrollViewScrollTo();

    /**
     * ReactMtEditTextManager监听EditText状态时获取数据时会因View为null报错，加try catch处理
     */
    boolean isReactEditTextOnTouchTryCatch ();

    /**
     * 上拉组件在页面销毁时会出现view重复移除的情况，导致异常，这里加try catch处理
     */
    boolean isSwipeRefreshOnDetachTryCatch ();

    /**
     * 控制Bridge优化的总开关
     */
    boolean isControlEnabled();

    /**
     * 上报受控制的bridges，用于收敛Bridge数量
     * @param bundleName
     * @param currentReactApplicationContext
     * @param background
     * @param bridgesCount
     */
    void reportControlledBridges(String bundleName, ReactApplicationContext currentReactApplicationContext, boolean background, int bridgesCount);

    /**
     * 获取业务方维护的bundle白名单列表，在该列表中的bundle允许修改Bridge数量
     */
    boolean isBundleInWhiteList(String bundle, ReactApplicationContext currentReactApplicationContext);

    /**
     * 用于对需要变更名称的component进行重命名管理
     */
    String newComponentNameRenameFrom(String componentName);

    /**
     * 判断当前页面是否需要使用应用启停能力，需要时返回true
     * @param reactRoot
     * @param reactContext
     * @param background
     */
    boolean isReactRootCanRunApplication(ReactRoot reactRoot, ReactContext reactContext, boolean background);

    /**
     * 判断当前时刻是否在后台
     */
    boolean isAppBackground();

    /**
     * 获取当前bundle名称
     * @param currentReactApplicationContext
     */
    String getCurrentBundle(ReactApplicationContext currentReactApplicationContext);

    /**
     * 是否开启MRN节点操作日志
     */
    boolean enableLogNodeOP();

    /**
     * DEBUG 模式下展示错误信息
     */
    void showErrorIfDebug(ReactApplicationContext rnContext, String reason);

    /**
     * 是否上报LeakInfo
     */
    boolean shouldReportLeakInfo();

    /**
     * Implementations receive arguments in this order. The default implementation names its
     * parameters differently but binds them by position.
     */
    void reportFontRegister(boolean isSuccess, String fontFamily, String fontWeight,
                            int reportWidth, int rePayloadSize, String other );

  /**
   * inlineView 布局错误信息上报
   * @param uriString
   */
  void reportInlineViewLayoutError(String uriString, ReactContext context);

}
