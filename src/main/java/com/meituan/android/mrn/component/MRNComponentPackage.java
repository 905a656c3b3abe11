/*
 * Registers this library's UI components and native modules with React Native. The host calls
 * createViewManagers and createNativeModules with the application context, and each call builds
 * new instances into a fixed-size list. View managers are built without the context, while each of
 * the three native modules receives it in its constructor.
 */
package com.meituan.android.mrn.component;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.textinput.MRNTextInputViewManager;
import com.meituan.android.mrn.component.Touchable.MTouchableOpacityManager;
import com.meituan.android.mrn.component.alert.AlertModule;
import com.meituan.android.mrn.component.blurview.BlurViewManager;
import com.meituan.android.mrn.component.bottomSheet.RCTBottomSheetViewManager;
import com.meituan.android.mrn.component.cardview.MRNCardViewManager;
import com.meituan.android.mrn.component.list.MListViewManager;
import com.meituan.android.mrn.component.list.item.MListExpressionManager;
import com.meituan.android.mrn.component.list.item.MListViewFooterManager;
import com.meituan.android.mrn.component.list.item.MListViewHeaderManager;
import com.meituan.android.mrn.component.list.item.MListViewItemManager;
import com.meituan.android.mrn.component.list.turbo.view.TurboListViewManager;
import com.meituan.android.mrn.component.mrntextview.MRNTextViewManager;
import com.meituan.android.mrn.component.mrntextview.MRNVirtualTextViewManager;
import com.meituan.android.mrn.component.mrnwebview.MRNNewTitansWebViewManager;
import com.meituan.android.mrn.component.mrnwebview.MRNTitansWebViewManager;
import com.meituan.android.mrn.component.mrnwebview.MRNWebViewModule;
import com.meituan.android.mrn.component.pageview.MRNPageViewManager;
import com.meituan.android.mrn.component.pullslidepage.PullSlidePageManager;
import com.meituan.android.mrn.component.realtimeblurview.RealTimeBlurViewManager;
import com.meituan.android.mrn.component.shadowview.MRNShadowViewManager;
import com.meituan.android.mrn.component.skeleton.MrnSkeletonViewManager;
import com.meituan.android.mrn.component.video.MRNVideoPlayerFactory;
import com.reactnativecommunity.cameraroll.CameraRollModule;

import java.util.Arrays;
import java.util.List;

public class MRNComponentPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call returns new manager instances in a fixed-size list from Arrays.asList, so
        // entries can be replaced but not added or removed. To register a new view manager, add it
        // to this argument list. The video manager is the one entry that comes from a factory
        // method instead of a constructor.
        return Arrays.<ViewManager>asList(
            new MRNVirtualTextViewManager(),
            new MRNTextViewManager(),
            new BlurViewManager(),
            new RealTimeBlurViewManager(),
            new MRNCardViewManager(),
            new MRNShadowViewManager(),
            new MrnSkeletonViewManager(),
            new TurboListViewManager(),
            new MListViewManager(),
            new MListViewHeaderManager(),
            new MListViewFooterManager(),
            new MListViewItemManager(),
            new MListExpressionManager(),
            new MTouchableOpacityManager(),
            MRNVideoPlayerFactory.createVideoViewManager(),
            new MRNTitansWebViewManager(),
            new MRNNewTitansWebViewManager(),
            new RCTBottomSheetViewManager(),
            new MRNPageViewManager(),
            new MRNTextInputViewManager(),
            new PullSlidePageManager());
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each of the three modules takes the React application context, so they are built per
        // call with the context the host passes in. Adding a module here has the same fixed-size
        // list rules as the view managers above.
        return Arrays.<NativeModule>asList(
            new AlertModule(reactContext),
            new MRNWebViewModule(reactContext),
            new CameraRollModule(reactContext));
    }
}
