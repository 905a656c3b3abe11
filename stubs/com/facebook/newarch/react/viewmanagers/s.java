/* Stand-in for the new-architecture React Native fork's generated delegate of MRNBottomSheetView (not served): maps its props to the manager's setters, with the spec's defaults for absent values, and its show and close commands. */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

import com.facebook.newarch.react.uimanager.ViewManager;
import com.facebook.newarch.react.uimanager.ViewManagerDelegate;
import com.facebook.react.bridge.ReadableArray;

public class s<T extends View, U extends ViewManager<T, ?> & t<T>> implements ViewManagerDelegate<T> {
    protected final U mViewManager;

    public s(U viewManager) {
        mViewManager = viewManager;
    }

    private static boolean bool(Object value, boolean fallback) {
        return value == null ? fallback : (Boolean) value;
    }

    private static float number(Object value, float fallback) {
        return value == null ? fallback : ((Number) value).floatValue();
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        switch (propName) {
            case "dragMode":
                mViewManager.setDragMode(view, (int) number(value, 0));
                break;
            case "dragToHalfExpandedEnable":
                mViewManager.setDragToHalfExpandedEnable(view, bool(value, false));
                break;
            case "dragHalfExpandedToCloseEnable":
                mViewManager.setDragHalfExpandedToCloseEnable(view, bool(value, true));
                break;
            case "maskClosable":
                mViewManager.setMaskClosable(view, bool(value, false));
                break;
            case "closeHeightRatio":
                mViewManager.setCloseHeightRatio(view, number(value, 0.85f));
                break;
            case "expandedCloseHeightRatio":
                mViewManager.setExpandedCloseHeightRatio(view, number(value, 0.85f));
                break;
            case "animationDuration":
                mViewManager.setAnimationDuration(view, (int) number(value, -1));
                break;
            case "nestedScrollViewFlingEnable":
                mViewManager.setNestedScrollViewFlingEnable(view, bool(value, false));
                break;
            case "halfExpandedEnable":
                mViewManager.setHalfExpandedEnable(view, bool(value, false));
                break;
            case "halfExpandedHeight":
                mViewManager.setHalfExpandedHeight(view, number(value, 0));
                break;
            case "heightAutoFitMode":
                mViewManager.setHeightAutoFitMode(view, (int) number(value, 0));
                break;
            case "minHeightForAutoFit":
                mViewManager.setMinHeightForAutoFit(view, number(value, 0));
                break;
            case "maskClosableOptEnable":
                mViewManager.setMaskClosableOptEnable(view, bool(value, false));
                break;
            case "halfExpandedFFPEnable":
                mViewManager.setHalfExpandedFFPEnable(view, bool(value, false));
                break;
            case "nestedRecyclerViewFlingEnable":
                mViewManager.setNestedRecyclerViewFlingEnable(view, bool(value, false));
                break;
            case "enableStandardClose":
                mViewManager.setEnableStandardClose(view, bool(value, false));
                break;
            case "recyclerViewCanScrollOptEnable":
                mViewManager.setRecyclerViewCanScrollOptEnable(view, bool(value, false));
                break;
            case "nestedWebViewScrollEnable":
                mViewManager.setNestedWebViewScrollEnable(view, bool(value, false));
                break;
            case "customExpandedEnable":
                mViewManager.setCustomExpandedEnable(view, bool(value, false));
                break;
            case "customExpandedHeight":
                mViewManager.setCustomExpandedHeight(view, number(value, 0));
                break;
            // Unknown props are dropped here without effect, whereas a React Native codegen
            // delegate passes them on to its base delegate, which applies the common view props
            // such as opacity or transform.
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        if ("show".equals(commandName)) {
            mViewManager.show(view, args.getBoolean(0), args.getBoolean(1));
        } else if ("close".equals(commandName)) {
            mViewManager.close(view, args.getBoolean(0));
        }
    }
}
