/*
 * Exposes MRNBottomSheetView to React: it creates the view, registers the onStateChanged and
 * onSlide direct events, and maps each React prop onto a setter on the view. Props given in dp
 * (halfExpandedHeight, minHeightForAutoFit, customExpandedHeight) are converted to pixels first.
 * dragMode and the two close ratios are range-checked and throw
 * JSApplicationIllegalArgumentException on bad input. show and close are commands passed straight
 * to the view, and addEventEmitters attaches the BottomSheetEventEmitter that raises the
 * registered events.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.newarch.react.common.MapBuilder;
import com.facebook.newarch.react.module.annotations.ReactModule;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.ViewGroupManager;
import com.facebook.newarch.react.uimanager.ViewManager;
import com.facebook.newarch.react.uimanager.annotations.ReactProp;
import com.facebook.newarch.react.uimanager.h;
import com.facebook.newarch.react.viewmanagers.s;
import com.facebook.newarch.react.viewmanagers.t;
import com.sankuai.meituan.mrn.newarch.utils.ScreenUtils;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@ReactModule(name = MRNBottomSheetViewManager.NAME)
public class MRNBottomSheetViewManager extends ViewGroupManager<MRNBottomSheetView>
        implements t<MRNBottomSheetView> {
    public static final String NAME = "MRNBottomSheetView";
    private final s<MRNBottomSheetView, MRNBottomSheetViewManager> delegate = new s<>(this);

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The registration names equal the names returned by getEventName in StateChangedEvent and
        // SlideEvent, so events dispatched by BottomSheetEventEmitter reach the matching JS props.
        MapBuilder.Builder eventConts = MapBuilder.builder();
        eventConts.put("onStateChanged", MapBuilder.of("registrationName", "onStateChanged"));
        eventConts.put("onSlide", MapBuilder.of("registrationName", "onSlide"));
        return eventConts.build();
    }

    @Override
    public boolean needChangeFlatten(ViewManager.a_2 type, Object... params) {
        // Returns true only for an insert with exactly one parameter equal to 0, that is, a child
        // placed at index 0. For example, params {2} falls through to the superclass. A parameter
        // that is not an Integer would fail the cast.
        if (type == ViewManager.a_2.TYPE_INSERT && params != null && params.length == 1) {
            int index = (int) params[0];
            if (index == 0) return true;
        }
        return super.needChangeFlatten(type, params);
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull MRNBottomSheetView view) {
        // Each view gets its own emitter, and the emitter is what dispatches StateChangedEvent and
        // SlideEvent for that view.
        view.setBottomSheetCallback(new BottomSheetEventEmitter());
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @NonNull
    @Override
    protected MRNBottomSheetView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new MRNBottomSheetView(reactContext);
    }

    @Override
    public s<MRNBottomSheetView, MRNBottomSheetViewManager> getDelegate() {
        return delegate;
    }

    @Override
    @ReactProp(name = "dragMode")
    public void setDragMode(MRNBottomSheetView view, int mode) {
        // Accepts 0 through 3 inclusive. For example, 4 or -1 throws before the view is touched.
        if (mode < 0 || mode > 3) {
            throw new JSApplicationIllegalArgumentException("Invalid dragMode：" + mode);
        }
        view.setDragMode(mode);
    }

    @ReactProp(name = "dragToHalfExpandedEnable")
    @Override
    public void setDragToHalfExpandedEnable(MRNBottomSheetView view, boolean enabled) {
        view.setDragToHalfExpandedEnable(enabled);
    }

    /**
     * Defaults to true when the prop is absent or reset, unlike the other boolean props here,
     * which fall back to false.
     */
    @ReactProp(defaultBoolean = true, name = "dragHalfExpandedToCloseEnable")
    @Override
    public void setDragHalfExpandedToCloseEnable(MRNBottomSheetView view, boolean enabled) {
        view.setDragHalfExpandedToCloseEnable(enabled);
    }

    @ReactProp(name = "maskClosable")
    @Override
    public void setMaskClosable(MRNBottomSheetView view, boolean maskClosable) {
        view.setMaskClosable(maskClosable);
    }

    @ReactProp(defaultFloat = 0.85f, name = "closeHeightRatio")
    @Override
    public void setCloseHeightRatio(MRNBottomSheetView view, float ratio) {
        // The ratio must lie in (0, 1]. For example, 1.0 is accepted, while 0 or 1.2 throws.
        if (ratio <= 0f || ratio > 1f) {
            throw new JSApplicationIllegalArgumentException("Invalid closeHeightRatio：" + ratio);
        }
        view.setCloseHeightRatio(ratio);
    }

    @ReactProp(defaultFloat = 0.85f, name = "expandedCloseHeightRatio")
    @Override
    public void setExpandedCloseHeightRatio(MRNBottomSheetView view, float ratio) {
        // Uses the same (0, 1] range and the same 0.85 default as closeHeightRatio.
        if (ratio <= 0f || ratio > 1f) {
            throw new JSApplicationIllegalArgumentException("Invalid closeHeightRatio：" + ratio);
        }
        view.setExpandedCloseHeightRatio(ratio);
    }

    /**
     * The default of -1 is forwarded as is when the prop is absent, and no range check is done
     * here.
     */
    @ReactProp(defaultInt = -1, name = "animationDuration")
    @Override
    public void setAnimationDuration(MRNBottomSheetView view, int animationDuration) {
        view.setAnimationDuration(animationDuration);
    }

    @ReactProp(name = "nestedScrollViewFlingEnable")
    @Override
    public void setNestedScrollViewFlingEnable(MRNBottomSheetView view, boolean enable) {
        view.setNestedScrollViewFlingEnable(enable);
    }

    @ReactProp(name = "halfExpandedEnable")
    @Override
    public void setHalfExpandedEnable(MRNBottomSheetView view, boolean enable) {
        view.setHalfExpandedEnable(enable);
    }

    @ReactProp(name = "halfExpandedHeight")
    @Override
    public void setHalfExpandedHeight(MRNBottomSheetView view, float height) {
        // The height arrives in dp and reaches the view in pixels through ScreenUtils.dpToPx.
        view.setHalfExpandedHeight(ScreenUtils.dpToPx(height));
    }

    /**
     * This is a command, not a prop; both flags are forwarded unchanged.
     */
    @Override
    public void show(MRNBottomSheetView view, boolean animated, boolean ignoreStatusBar) {
        view.show(animated, ignoreStatusBar);
    }

    @Override
    public void close(MRNBottomSheetView view, boolean animated) {
        view.close(animated);
    }

    @ReactProp(name = "heightAutoFitMode")
    @Override
    public void setHeightAutoFitMode(MRNBottomSheetView view, int mode) {
        // The prop heightAutoFitMode maps onto the view's setHeightMode, and the int is passed on
        // without a range check.
        view.setHeightMode(mode);
    }

    @ReactProp(name = "minHeightForAutoFit")
    @Override
    public void setMinHeightForAutoFit(MRNBottomSheetView view, float minHeightForAutoFit) {
        // Converted from dp to pixels like halfExpandedHeight.
        view.setMinHeightForAutoFit(ScreenUtils.dpToPx(minHeightForAutoFit));
    }

    @ReactProp(name = "maskClosableOptEnable")
    @Override
    public void setMaskClosableOptEnable(MRNBottomSheetView view, boolean maskClosableOptEnable) {
        view.setMaskClosableOptEnable(maskClosableOptEnable);
    }

    @ReactProp(name = "halfExpandedFFPEnable")
    @Override
    public void setHalfExpandedFFPEnable(MRNBottomSheetView view, boolean halfExpandedFFPEnable) {
        view.setHalfExpandedFFPEnable(halfExpandedFFPEnable);
    }

    @ReactProp(name = "nestedRecyclerViewFlingEnable")
    @Override
    public void setNestedRecyclerViewFlingEnable(MRNBottomSheetView view, boolean nestedFlingEnable) {
        view.setNestedRecyclerViewFlingEnable(nestedFlingEnable);
    }

    @ReactProp(name = "enableStandardClose")
    @Override
    public void setEnableStandardClose(MRNBottomSheetView view, boolean enableStandardClose) {
        view.setEnableStandardClose(enableStandardClose);
    }

    @ReactProp(name = "recyclerViewCanScrollOptEnable")
    @Override
    public void setRecyclerViewCanScrollOptEnable(MRNBottomSheetView view,
                                                  boolean recyclerViewCanScrollOptEnable) {
        view.setRecyclerViewCanScrollOptEnable(recyclerViewCanScrollOptEnable);
    }


    @ReactProp(name = "nestedWebViewScrollEnable")
    @Override
    public void setNestedWebViewScrollEnable(MRNBottomSheetView view, boolean flingEnable) {
        view.setNestedWebViewScrollEnable(flingEnable);
    }

    @ReactProp(name = "customExpandedEnable")
    @Override
    public void setCustomExpandedEnable(MRNBottomSheetView view, boolean enable) {
        view.setCustomExpandedEnable(enable);
    }

    @ReactProp(name = "customExpandedHeight")
    @Override
    public void setCustomExpandedHeight(MRNBottomSheetView view, float height) {
        // Converted from dp to pixels before it reaches the view.
        view.setCustomExpandedHeight(ScreenUtils.dpToPx(height));
    }

    @Override
    public void removeAllViews(@NotNull View view) {
        h.a(this, view);
    }
}
