/*
 * Keeps a marker's own selection state in step with select and deselect events, then forwards each
 * event to an optional outer listener set through setDelegate. The local state changes first, so
 * the outer listener already sees the marker in its new state.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.core.annotations.Selectable;
import com.sankuai.meituan.mapsdk.maps.listener.OnMarkerSelectListener;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;

public final class MarkerSelectionHandler implements OnMarkerSelectListener {
    public OnMarkerSelectListener delegate;

    @Override
    public final void onDeselected(MarkerProxy marker) {
        // The marker's delegate must be a Selectable or null, since any other type makes this cast
        // throw ClassCastException. A marker with selection disabled is left unchanged, but the
        // event is still forwarded.
        Selectable selectable = (Selectable) marker.getDelegate();
        if (selectable != null && selectable.isSelectEnabled()) {
            selectable.deselect();
        }
        OnMarkerSelectListener listener = this.delegate;
        if (listener != null) {
            listener.onDeselected(marker);
        }
    }

    @Override
    public final void onSelected(MarkerProxy marker) {
        Selectable selectable = (Selectable) marker.getDelegate();
        if (selectable != null && selectable.isSelectEnabled()) {
            selectable.select();
        }
        OnMarkerSelectListener listener = this.delegate;
        if (listener != null) {
            listener.onSelected(marker);
        }
    }

    public final void setDelegate(OnMarkerSelectListener listener) {
        this.delegate = listener;
    }
}
