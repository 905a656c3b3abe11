/*
 * Turns the sheet's state and slide callbacks into React events and dispatches them against the
 * same view. MRNBottomSheetViewManager attaches one instance per view in addEventEmitters.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.uimanager.y;
import com.meituan.android.common.locate.DeviceInfoHelper;

final class BottomSheetEventEmitter extends MRNBottomSheetView.BottomSheetCallback {

    @Override
    public final void onStateChanged(@NonNull MRNBottomSheetView view, int state) {
        DeviceInfoHelper.dispatchViewEvent(
                view, new StateChangedEvent(DeviceInfoHelper.getReactViewId(view), view.getId(), state));
    }

    @Override
    public final void onSlide(@NonNull MRNBottomSheetView view, int state, int currentHeight) {
        // The height goes through y.b before it is stored as the event's float currentHeight.
        DeviceInfoHelper.dispatchViewEvent(
                view, new SlideEvent(DeviceInfoHelper.getReactViewId(view), view.getId(), state, y.b(currentHeight)));
    }
}
