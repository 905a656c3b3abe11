/*
 * Holds the Android views that show a marker's info window and rebuilds them from the marker's
 * current state. attachMarker must run first: it records the host and creates an empty FrameLayout
 * from the map container's context, keeping the container only by weak reference. updateContent
 * then chooses the content view. It uses the adapter's getInfoWindow view, or else its
 * getInfoContents view wrapped in the box layout, or else the default layout filled from the
 * marker's title and snippet. It measures that view and puts it in the frame. release detaches the
 * views and sets removed, after which updateContent does nothing and attachMarker no longer builds
 * a frame.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.maps.callback.InfoWindowAdapter;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.sankuai.meituan.mapsdk.mt.MapContainer;
import com.sankuai.meituan.mapsdk.mt.MarkerDelegate;
import com.sankuai.meituan.mapsdk.mtmapadapter.MapAdapterIds;
import com.sankuai.meituan.mapsdk.mtmapadapter.MapAdapterLayouts;

import java.lang.ref.WeakReference;

public abstract class InfoWindow {
    public FrameLayout frameLayout;

    public View contentView;

    /**
     * Points to the map container that the frame is added to and removed from; it is set once by
     * attachMarker, and its non-null value is what stops a second attachMarker from building
     * another frame.
     */
    public WeakReference<ViewGroup> container;

    /**
     * InfoWindowClickListener passes these offsets to the map host with each click and then sets
     * both back to zero.
     */
    public int offsetX;

    public int offsetY;

    public MTMarker.MarkerHost markerHost;

    /**
     * Written by updateContent just before measuring, and returned as a pair by getMeasureSpecs.
     */
    public int measureWidthSpec;

    public int measureHeightSpec;

    public boolean removed = false;

    /**
     * True when the marker's adapter supplies the view and false when the default title and
     * snippet layout is used; only in the false case are the title and snippet copied into the
     * view.
     */
    public boolean infoWindowShown = false;

    /**
     * Does nothing by default.
     */
    public void onAnchorChanged(float newAnchorX, float newAnchorY) {

    }

    /**
     * 返回测量contentView时使用的宽高MeasureSpec
     * int[0]:width, int[1]:height
     * contentView为空时返回NULL
     *
     * @return
     */
    public final int[] getMeasureSpecs() {
        // Before the first updateContent, and after release, there is no content view, so callers
        // get null instead of a pair of specs.
        if (contentView == null) {
            return null;
        }
        return new int[]{measureWidthSpec, measureHeightSpec};
    }

    public final void release() {
        // The views are taken off the container only while it is still alive, but every field is
        // cleared and removed is set in all cases.
        if (frameLayout != null && contentView != null) {
            if (container.get() != null) {
                frameLayout.removeView(contentView);
                container.get().removeView(frameLayout);
            }
        }
        removed = true;
        markerHost = null;
        frameLayout = null;
        container = null;
        contentView = null;
    }

    public final void attachMarker(final MTMarker.MarkerHost markerHost) {
        if (markerHost == null) {
            return;
        }
        // The host is stored before the removed check, so a released window still keeps the latest
        // host.
        this.markerHost = markerHost;
        if (removed || container != null) {
            return;
        }
        // The host must be a MarkerDelegate. Without a map container no frame is made, and a later
        // call can try again because container stays null.
        final MapContainer mapContainer = ((MarkerDelegate) markerHost).getMapContainer();
        if (mapContainer == null) {
            return;
        }
        container = new WeakReference<>(mapContainer);
        frameLayout = new FrameLayout(container.get().getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void updateContent() {
        if (removed) {
            return;
        }

        if (!removed) {
            final InfoWindowAdapter infoWindowAdapter = ((MarkerDelegate) markerHost).getInfoWindowAdapter();
            final IMTMarker markerImpl = ((MarkerDelegate) markerHost).getMarker();
            View infoWindow = null;
            if (infoWindowAdapter != null && markerImpl != null) {
                // This becomes true whenever an adapter and a marker exist, even if both adapter
                // methods then return null; the default layout branch below sets it back to false.
                infoWindowShown = true;
                infoWindow = infoWindowAdapter.getInfoWindow(new MarkerProxy(markerImpl));
                if (infoWindow == null) {
                    View infoContents = infoWindowAdapter.getInfoContents(new MarkerProxy(markerImpl));
                    if (infoContents != null && container.get() != null && container.get().getContext() != null) {
                        infoWindow = LayoutInflater.from(container.get().getContext())
                                .inflate(MapAdapterLayouts.mtmapsdk_info_window_box, null);
                        // An adapter may hand back a view that is still inside an earlier box, and
                        // addView rejects a child that already has a parent, so it is detached
                        // first.
                        if (infoContents.getParent() != null) {
                            ((ViewGroup) infoContents.getParent()).removeView(infoContents);
                        }
                        ((ViewGroup) infoWindow).addView(infoContents);
                    }
                }
                // The previous content and its frame are taken off the container before the new
                // view replaces contentView.
                if (contentView != null && frameLayout != null && container.get() != null) {
                    frameLayout.removeView(contentView);
                    container.get().removeView(frameLayout);
                }
                contentView = infoWindow;
            }
            // This is reached with no adapter, or when the adapter gave nothing; a content view
            // left over from an earlier call is kept rather than reinflated.
            if (contentView == null) {
                // fall back to the default content layout
                if (container.get() != null && frameLayout != null) {
                    infoWindowShown = false;
                    infoWindow = LayoutInflater.from(container.get().getContext())
                            .inflate(MapAdapterLayouts.mtmapsdk_infowindow_content, frameLayout, false);
                }
                contentView = infoWindow;
            }
            // In the default layout case the frame is taken out of the map container.
            if (!infoWindowShown && container.get() != null) {
                container.get().removeView(frameLayout);
            }
            // The click and touch listeners are only set when a map host exists, because the click
            // listener reports to it.
            if (frameLayout != null && ((MarkerDelegate) markerHost).getMapHost() != null) {
                frameLayout.setOnClickListener(new InfoWindowClickListener(this));

                frameLayout.setOnTouchListener(new InfoWindowTouchListener(this));
            }
        }

        // For example, title "Shop" with an empty snippet shows the content with the title line
        // visible and the description line gone; with both empty, the whole content view is
        // hidden.
        final IMarker markerImpl = ((MarkerDelegate) markerHost).getMarker();
        if (markerImpl != null && !infoWindowShown && contentView != null) {
            final TextView titleTv = (TextView) contentView.findViewById(MapAdapterIds.infowindow_title);
            final TextView descriptionTv = (TextView) contentView.findViewById(MapAdapterIds.infowindow_description);
            final String title = markerImpl.getTitle();
            final String description = markerImpl.getSnippet();
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                if (titleTv != null) {
                    if (TextUtils.isEmpty(title)) {
                        titleTv.setVisibility(View.GONE);
                    } else {
                        titleTv.setText(markerImpl.getTitle());
                        titleTv.setVisibility(View.VISIBLE);
                    }
                }
                if (descriptionTv != null) {
                    if (TextUtils.isEmpty(description)) {
                        descriptionTv.setVisibility(View.GONE);
                    } else {
                        descriptionTv.setText(markerImpl.getSnippet());
                        descriptionTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (frameLayout != null && contentView != null) {
            // Both specs are UNSPECIFIED, so the view takes the size it asks for. That measured
            // size then becomes the frame's layout size for it.
            measureWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            measureHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(measureWidthSpec, measureHeightSpec);
            final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            // The view may still sit in a frame from an earlier call, so it is detached before
            // being added again.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            frameLayout.addView(contentView, frameParams);
        }
    }
}
