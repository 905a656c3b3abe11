/*
 * Default React Native config, installed in ReactNativeHornDelegate until a host sets another: a
 * stateless singleton returning fixed answers. Most enable and fix switches return false.
 * enableFixTimerManagerLeak, enableRemoveScrollViewCallbacks, enableCatchNativeViewOutOfBounds,
 * enabelFixLogOOM and enableInlineViewLayoutError return true. The four void report and show
 * methods do nothing, and the rename and current-bundle lookups return null.
 */
package com.meituan.android.mrn.horn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactRoot;

public class DefaultReactNativeHornDelegate implements IReactNativeHornConfigInterface {

    /**
     * Created eagerly with a private constructor, so getInstance returns this one object every
     * time.
     */
    private static final DefaultReactNativeHornDelegate sInstance = new DefaultReactNativeHornDelegate();

    public static DefaultReactNativeHornDelegate getInstance() {
        return sInstance;
    }

    private DefaultReactNativeHornDelegate() {
    }

    @Override
    public boolean disableViewOperationsOnCatalystDestroy() {
        return false;
    }

    @Override
    public boolean enableFixScrollViewMaxOffset() {
        return false;
    }

    @Override
    public boolean disableFixScrollViewOnModal() {
        return false;
    }

    @Override
    public boolean enableFixScrollViewHorizontalScroll() {
        return false;
    }

    @Override
    public boolean enableFixTextViewMeasure() {
        return false;
    }

    @Override
    public boolean enableOptGetI18nConfig() {
        return false;
    }

    @Override
    public boolean enableCallbackUIViewOperation() {
        return false;
    }

    @Override
    public boolean enableMainThreadSetPriority() {
        return false;
    }

    @Override
    public boolean enableFixTimerManagerLeak() {
        return true;
    }

    @Override
    public boolean enableRemoveScrollViewCallbacks() {
        return true;
    }

    @Override
    public boolean enableStandardCloseForModal() {
        return false;
    }

    @Override
    public boolean enableFixKeyboardDismissMode() {
        return false;
    }

    @Override
    public boolean enableFixEventDispatchANR() {
        return false;
    }

    @Override
    public boolean enableCatchNativeViewOutOfBounds() {
        return true;
    }

    @Override
    public boolean enableFixReactGroupAddViewCrash() {
        return false;
    }

    @Override
    public boolean enableOptNavigationBarHeight() {
        return false;
    }

    @Override
    public boolean enableFixSnapToOffsets() {
        return false;
    }

    @Override
    public boolean enableFixHorizontalScrollViewOverScroll() {
        return false;
    }

  @Override
    public boolean enableLoadFontFace() {
        return false;
    }

    @Override
    public boolean enableOverflowViewResponseOnTouch() {
        return false;
    }

    @Override
    public boolean enableMarkViewKey() {
        return false;
    }

  @Override
  public boolean enableAddInstanceInitFailListener() {
    return false;
  }

  @Override
  public boolean enableFullTrack() {
    return false;
  }

    @Override
    public boolean enabelFixLogOOM() {
        return true;
    }

    @Override
    public boolean enableFixNestedScrollViewScroll() {
        return false;
    }

    @Override
    public boolean enableInlineViewLayoutError() {
        return true;
    }

    @Override
    public boolean enableFixReactNestedScrollViewScrollTo() {
        return false;
    }

    @Override
    public boolean isReactEditTextOnTouchTryCatch() {
        return false;
    }

    @Override
    public boolean isSwipeRefreshOnDetachTryCatch() {
        return false;
    }

    /**
     * 控制Bridge优化的总开关
     */
    @Override
    public boolean isControlEnabled() {
        // With the master switch off, this default also answers false in isBundleInWhiteList and
        // ignores everything passed to reportControlledBridges.
        return false;
    }

    /**
     * 上报受控制的bridges，用于收敛Bridge数量
     * @param bundleName
     * @param currentReactApplicationContext
     * @param backgroundTaskAffected
     * @param bridgesCount
     */
    @Override
    public void reportControlledBridges(String bundleName, ReactApplicationContext currentReactApplicationContext, boolean backgroundTaskAffected, int bridgesCount) {

    }

    /**
     * 获取业务方维护的bundle白名单列表，在该列表中的bundle允许修改Bridge数量
     */
    @Override
    public boolean isBundleInWhiteList(String bundle, ReactApplicationContext context) {
        // Every bundle is treated as outside the whitelist, whatever the context.
        return false;
    }

    /**
     * 用于对需要变更名称的component进行重命名管理
     */
    @Override
    public String newComponentNameRenameFrom(String name) {
        // Returns null for every name, so callers receive no replacement name and must handle
        // null.
        return null;
    }

    /**
     * 判断当前页面是否需要使用应用启停能力，需要时返回true
     * @param reactRoot
     * @param reactContext
     * @param background
     */
    @Override
    public boolean isReactRootCanRunApplication(ReactRoot reactRoot, ReactContext reactContext, boolean background) {
        // Answers true for every root, whether background is true or false.
        return true;
    }

    /**
     * 判断当前时刻是否在后台
     */
    @Override
    public boolean isAppBackground() {
        // The app is always reported as being in the foreground.
        return false;
    }

    /**
     * 获取当前bundle名称
     */
    @Override
    public String getCurrentBundle(ReactApplicationContext currentReactApplicationContext) {
        // No bundle name is known here, so callers must handle null.
        return null;
    }

    @Override
    public boolean enableLogNodeOP() {
        return false;
    }

    @Override
    public boolean shouldReportLeakInfo() {
        return false;
    }

    /**
     * Discards all arguments, so font registration results are not reported anywhere by default.
     */
    @Override
    public void reportFontRegister(boolean isSucc, String host, String fontFamily, int width, int payloadSize, String other) {

    }

    /**
     * Discards the route and context; inline view layout errors are not reported by default.
     */
    @Override
    public void reportInlineViewLayoutError(String route, ReactContext reactContext) {

    }

    /**
     * Shows nothing, even in debug builds, unless a host supplies its own delegate.
     */
    @Override
    public void showErrorIfDebug(ReactApplicationContext rnContext, String reason) {

    }
}
