/*
 * Places a marker's info window view inside a host ViewGroup, then moves, shows and hides it
 * there. updateContent first lets the superclass refresh the content. It then runs on the main
 * thread: it sizes the shared frameLayout to contentView's measured size, copies the marker's
 * info-window z index, adds the frameLayout to the container and reports that size back to the
 * marker. onAnchorChanged, hide and show all act on that same frameLayout and do nothing while it
 * is null.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.mapcore.utils.MainThreadUtil;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.mt.MarkerDelegate;

public final class InfoWindowOverlay extends InfoWindow {

    public InfoWindowOverlay(MarkerOptions markerOptions) {
    }

    @Override
    public final void onAnchorChanged(float x, float y) {
        if (frameLayout == null) {
            return;
        }
        frameLayout.setX(x);
        frameLayout.setY(y);
    }

    @Override
    public final void updateContent() {
        super.updateContent();
        // addView and setZ must run on the main thread. If the container reference is unset, or
        // its get() returns null, the view is not attached.
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = InfoWindowOverlay.this.container == null
                        ? null : InfoWindowOverlay.this.container.get();
                if (container == null) {
                    return;
                }
                // The layout params reuse the measured size of contentView. If contentView has not
                // been measured yet, both values are zero.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(contentView.getMeasuredWidth(),
                                                                           contentView.getMeasuredHeight());

                // The cast assumes markerHost is a MarkerDelegate. A null marker only skips the z
                // index and the size report, and the view is still added.
                IMTMarker marker = ((MarkerDelegate) markerHost).getMarker();
                if (marker != null) {
                    frameLayout.setZ(marker.getInfoWindowZIndex());
                }

                container.addView(frameLayout, lp);
                if (marker != null) {
                    marker.setViewCalloutSize(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
                }
            }
        });
    }

    public final void hide() {
        if (frameLayout == null) {
            return;
        }
        frameLayout.setVisibility(View.INVISIBLE);
    }

    public final void show() {
        if (frameLayout == null) {
            return;
        }
        frameLayout.setVisibility(View.VISIBLE);
    }
}
