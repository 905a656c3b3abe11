/*
 * Exposes RCTBottomSheetView to React Native as the component MRNBottomSheetView. Each @ReactProp
 * setter passes one JS prop to the view. Heights are converted from dp to pixels, and an
 * out-of-range drag mode or close ratio is rejected with a JS argument exception. Show and close
 * commands, by numeric id or by name, are forwarded to RCTBottomSheetViewCommandHelper.
 * addEventEmitters installs a view callback that turns slides and state changes into onSlide and
 * onStateChanged events on the UI manager's dispatcher, and
 * getExportedCustomDirectEventTypeConstants registers both names as direct events.
 */
package com.meituan.android.mrn.component.bottomSheet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

@ReactModule(name = RCTBottomSheetViewManager.REACT_CLASS)
public class RCTBottomSheetViewManager extends ViewGroupManager<RCTBottomSheetView> {

    /**
     * The same string serves as the module name and the component name that JS uses to create this
     * view.
     */
    static final String REACT_CLASS = "MRNBottomSheetView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected RCTBottomSheetView createViewInstance(@NonNull ThemedReactContext context) {
        return new RCTBottomSheetView(context);
    }

    /**
     * The view receives -1 when JS omits the prop or resets it to null.
     */
    @ReactProp(name = "animationDuration", defaultInt = -1)
    public void setAnimationDuration(RCTBottomSheetView view, int animationDuration) {
        view.setAnimationDuration(animationDuration);
    }

    @ReactProp(name = "customExpandedEnable")
    public void setCustomExpandedEnable(RCTBottomSheetView view, boolean customExpandedEnable) {
        view.setCustomExpandedEnable(customExpandedEnable);
    }

    /**
     * JS sends heights in dp while the view works in whole pixels, e.g. 300 dp at density 3
     * becomes 900 px.
     */
    @ReactProp(name = "customExpandedHeight")
    public void setCustomExpandedHeight(RCTBottomSheetView view, float customExpandedHeight) {
        view.setCustomExpandedHeight(PixelUtil.toIntPixelFromDIP(customExpandedHeight));
    }

    @ReactProp(name = "halfExpandedEnable")
    public void setHalfExpandedEnable(RCTBottomSheetView view, boolean halfExpandedEnable) {
        view.setHalfExpandedEnable(halfExpandedEnable);
    }

    @ReactProp(name = "halfExpandedHeight")
    public void setHalfExpandedHeight(RCTBottomSheetView view, float halfExpandedHeight) {
        view.setHalfExpandedHeight(PixelUtil.toIntPixelFromDIP(halfExpandedHeight));
    }

    @ReactProp(name = "halfExpandedFFPEnable")
    public void setHalfExpandedFFPEnable(RCTBottomSheetView view, boolean halfExpandedFFPEnable) {
        view.setHalfExpandedFFPEnable(halfExpandedFFPEnable);
    }

    @ReactProp(name = "enableStandardClose")
    public void setEnableStandardClose(RCTBottomSheetView view, boolean enableStandardClose) {
        view.setEnableStandardClose(enableStandardClose);
    }

    @ReactProp(name = "maskClosable")
    public void setMaskClosable(RCTBottomSheetView view, boolean maskClosable) {
        view.setMaskClosable(maskClosable);
    }

    @ReactProp(name = "maskClosableOptEnable")
    public void setMaskCloseOptEnable(RCTBottomSheetView view, boolean maskClosableOptEnable) {
        view.setMaskClosableOptEnable(maskClosableOptEnable);
    }

    @ReactProp(name = "dragToHalfExpandedEnable")
    public void setDragToHalfExpandedEnable(RCTBottomSheetView view, boolean dragToHalfExpandedEnable) {
        view.setDragToHalfExpandedEnable(dragToHalfExpandedEnable);
    }

    /**
     * Unset, this prop is true, while the other boolean props in this class fall back to false.
     */
    @ReactProp(name = "dragHalfExpandedToCloseEnable", defaultBoolean = true)
    public void setDragHalfExpandedToCloseEnable(RCTBottomSheetView view, boolean dragHalfExpandedToCloseEnable) {
        view.setDragHalfExpandedToCloseEnable(dragHalfExpandedToCloseEnable);
    }

    @ReactProp(name = "nestedScrollViewFlingEnable")
    public void setNestedFlingScrollViewEnable(RCTBottomSheetView view, boolean nestedFlingScrollViewEnable) {
        view.setNestedScrollViewFlingEnable(nestedFlingScrollViewEnable);
    }

    @ReactProp(name = "nestedRecyclerViewFlingEnable")
    public void setNestedRecyclerViewFlingEnable(RCTBottomSheetView view, boolean nestedRecyclerViewFlingEnable) {
        view.setNestedRecyclerViewFlingEnable(nestedRecyclerViewFlingEnable);
    }

    @ReactProp(name = "nestedWebViewScrollEnable")
    public void setNestedWebViewScrollEnable(RCTBottomSheetView view, boolean nestedWebViewScrollEnable) {
        view.setNestedWebViewScrollEnable(nestedWebViewScrollEnable);
    }

    @ReactProp(name = "recyclerViewCanScrollOptEnable")
    public void setRecyclerViewCanScrollOptEnable(RCTBottomSheetView view, boolean recyclerViewCanScrollOptEnable) {
        view.setRecyclerViewCanScrollOptEnable(recyclerViewCanScrollOptEnable);
    }

    /**
     * The int is passed on unchecked; in this class only dragMode and the two ratio props are
     * range-checked.
     */
    @ReactProp(name = "heightAutoFitMode")
    public void setHeightAutoFitMode(RCTBottomSheetView view, int heightAutoFitMode) {
        view.setHeightMode(heightAutoFitMode);
    }

    @ReactProp(name = "minHeightForAutoFit")
    public void setMinHeightForAutoFit(RCTBottomSheetView view, float minHeightForAutoFit) {
        // Converted from dp to whole pixels, like the other height props.
        view.setMinHeightForAutoFit(PixelUtil.toIntPixelFromDIP(minHeightForAutoFit));
    }

    @ReactProp(name = "dragMode")
    public void setDragMode(RCTBottomSheetView view, int dragMode) {
        // Accepts 0 through 3 inclusive; any other value throws back to JS before the view
        // changes.
        if (dragMode < 0 || dragMode > 3) {
            throw new JSApplicationIllegalArgumentException("Invalid dragMode\uFF1A" + dragMode);
        }
        view.setDragMode(dragMode);
    }

    /**
     * Valid ratios lie in (0, 1] and an unset prop gives 0.85, e.g. 1 is accepted while 0 or 1.2
     * throws.
     */
    @ReactProp(name = "expandedCloseHeightRatio", defaultFloat = 0.85f)
    public void setExpandedCloseHeightRatio(RCTBottomSheetView view, float ratio) {
        if (ratio <= 0 || ratio > 1) {
            throw new JSApplicationIllegalArgumentException("Invalid closeHeightRatio\uFF1A" + ratio);
        }
        view.setExpandedCloseHeightRatio(ratio);
    }

    /**
     * Uses the same range check and default as expandedCloseHeightRatio but is passed to
     * setCloseHeightRatio.
     */
    @ReactProp(name = "closeHeightRatio", defaultFloat = 0.85f)
    public void setCloseHeightRatio(RCTBottomSheetView view, float ratio) {
        if (ratio <= 0 || ratio > 1) {
            throw new JSApplicationIllegalArgumentException("Invalid closeHeightRatio\uFF1A" + ratio);
        }
        view.setCloseHeightRatio(ratio);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the names show and close to ids 1 and 2 so JS can issue the commands.
        return RCTBottomSheetViewCommandHelper.getCommandsMap();
    }

    @Override
    public void receiveCommand(@NonNull RCTBottomSheetView root, int commandId, @Nullable ReadableArray args) {
        // This is the numeric command path; ids other than 1 and 2 make the helper throw
        // IllegalArgumentException. The helper also asserts that args is not null and reads
        // booleans from it by position.
        RCTBottomSheetViewCommandHelper.receiveCommand(root, commandId, args);
    }

    @Override
    public void receiveCommand(@NonNull RCTBottomSheetView root, String commandId, @Nullable ReadableArray args) {
        // This is the name-based command path for when JS sends the command as a string; an
        // unknown name throws in the helper.
        RCTBottomSheetViewCommandHelper.receiveCommand(root, commandId, args);
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull RCTBottomSheetView view) {
        // The dispatcher is looked up once when the emitters are attached to a view, and the
        // callback below captures it.
        final EventDispatcher eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        view.setBottomSheetCallback(new RCTBottomSheetView.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull RCTBottomSheetView sheet, int state, int currentHeight) {
                // The pixel height is converted back to dp so JS receives the units it used for
                // the height props; the event is addressed by the sheet's view id.
                OnSlideEvent event = new OnSlideEvent(sheet.getId(), state, PixelUtil.toDIPFromPixel(currentHeight));
                eventDispatcher.dispatchEvent(event);
            }

            @Override
            public void onStateChanged(@NonNull RCTBottomSheetView sheet, int newState) {
                // The state value is forwarded exactly as the view reports it.
                OnStateChangedEvent event = new OnStateChangedEvent(sheet.getId(), newState);
                eventDispatcher.dispatchEvent(event);
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registering each event name as its own registrationName lets JS props named onSlide and
        // onStateChanged receive the events directly, without bubbling.
        return MapBuilder.<String, Object>builder()
                .put(
                        OnStateChangedEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", OnStateChangedEvent.EVENT_NAME))
                .put(
                        OnSlideEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", OnSlideEvent.EVENT_NAME))
                .build();
    }

    /**
     * Carries one slide update, with the sheet state and the height in dp.
     */
    private static class OnSlideEvent extends Event<OnSlideEvent> {
        private static final String EVENT_NAME = "onSlide";
        private int mState;
        private float mCurrentHeight;

        public OnSlideEvent(int viewId, int state, float currentHeight) {
            super(viewId);
            mState = state;
            mCurrentHeight = currentHeight;
        }

        @Override
        public String getEventName() {
            return EVENT_NAME;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            // The height goes out as a double because JS numbers are doubles; JS handlers read the
            // keys state and currentHeight.
            WritableMap event = Arguments.createMap();
            event.putInt("state", mState);
            event.putDouble("currentHeight", mCurrentHeight);
            rctEventEmitter.receiveEvent(getViewTag(), EVENT_NAME, event);
        }
    }

    /**
     * Carries the sheet's new state to JS under the key newState.
     */
    private static class OnStateChangedEvent extends Event<OnStateChangedEvent> {
        private static final String EVENT_NAME = "onStateChanged";

        private int mNewState;

        public OnStateChangedEvent(int viewId, int newState) {
            super(viewId);
            mNewState = newState;
        }

        @Override
        public String getEventName() {
            return EVENT_NAME;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap event = Arguments.createMap();
            event.putInt("newState", mNewState);
            rctEventEmitter.receiveEvent(getViewTag(), EVENT_NAME, event);
        }
    }
}
