/*
 * Builds the info-window view shown for a map marker from the JSON object attached to that marker.
 * getInfoWindow chooses between two views. One is a page-supplied custom view, found by an id
 * derived from the UI arguments and the marker id. The other is a plain callout built here from
 * the marker's "callout" object: a vertical LinearLayout holding one TextView, painted with a
 * rounded bubble drawable. getMrnInfoWindow instead looks the marker up by id in a caller-supplied
 * map and asks that marker to wrap its own callout view. Each method returns null rather than a
 * view when the data it needs is absent.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.ColorUtil;
import com.meituan.msi.lib.map.utils.ViewUtil;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.IViewListener;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;

import java.util.HashMap;

public class MsiCalloutBuilder {

    /**
     * Text color, padding, font size, content and alignment come from the callout object only when
     * present; otherwise the TextView keeps black text and its own defaults. The background is an
     * MsiCalloutImage filled white unless a non-empty bgColor is given.
     */
    private View createCommonCallOutWidow(JsonObject calloutObj, MsiMapContext msiContext) {
        LinearLayout candidate = new LinearLayout(msiContext.getActivity());
        candidate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        candidate.setOrientation(LinearLayout.VERTICAL);
        candidate.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.fromDPToPix(3);
        // Fixed 3dp padding on the container; any "padding" value below is set on the TextView
        // itself, so the two stack.
        candidate.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(msiContext.getActivity());
        int textColor = Color.BLACK;
        if (calloutObj.has("color") && !TextUtils.isEmpty(calloutObj.get("color").getAsString())) {
            textColor = ColorUtil.parseColor(calloutObj.get("color").getAsString(), "calloutColor");
        }
        textView.setTextColor(textColor);
        if (calloutObj.has("padding")) {
            int textPadding = DisplayUtil.fromDPToPix(calloutObj.get("padding").getAsInt());
            textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        }
        if (calloutObj.has("fontSize")) {
            textView.setTextSize(calloutObj.get("fontSize").getAsFloat());
        }
        if (calloutObj.has("content")) {
            textView.setText(calloutObj.get("content").getAsString());
        }
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (calloutObj.has("textAlign")) {
            // Only left, right and center change the gravity; any other value leaves the
            // TextView's default.
            switch (calloutObj.get("textAlign").getAsString()) {
                case "left":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case "center":
                    textView.setGravity(Gravity.CENTER);
                    break;
                default:
                    break;
            }
        }
        candidate.addView(textView);

        MsiCalloutImage image = new MsiCalloutImage();
        if (calloutObj.has("borderRadius")) {
            // The radius is scaled by DisplayUtil.computeValue; MsiCalloutImage later caps it at
            // half the shorter side of its bounds.
            image.borderRadius = DisplayUtil.computeValue(calloutObj.get("borderRadius").getAsFloat());
        }
        if (calloutObj.has("bgColor") && !TextUtils.isEmpty(calloutObj.get("bgColor").getAsString())) {
            // background color
            image.myPaint.setColor(ColorUtil.parseColor(calloutObj.get("bgColor").getAsString(), "bgColor"));
        } else {
            image.myPaint.setColor(Color.WHITE);
        }

        candidate.setBackground(image);
        return candidate;
    }

    private View getCustomCallOut(String calloutViewId, final MarkerProxy markerProxy, MsiMapContext msiContext, int bridgeId) {
        IPage page = msiContext.getPageById(bridgeId);
        if (page == null) {
            return null;
        }
        // The listener refreshes the marker's info window whenever the page reports that this view
        // changed, so the callout is redrawn with the new content.
        View view = page.getAndCreateView(2, calloutViewId, new IViewListener() {
            @Override
            public void onViewChanged(View view) {
                markerProxy.refreshInfoWindow();
            }
        });
        ViewUtil.disableTextViewHorizontal(view);
        return view;
    }

    /**
     * A marker whose attached object is not a JsonObject, or any JSON read that fails, lands in
     * the catch and yields null.
     */
    public View getInfoWindow(MsiMapContext msiContext, MarkerProxy markerProxy, int bridgeId) {
        try {
            JsonObject customObj = (JsonObject) markerProxy.getObject();
            if (customObj == null) {
                return null;
            }
            JsonObject args = msiContext.getUIArgs();
            // The custom callout wins only when UI arguments exist. Otherwise a "callout" object,
            // if present, gives the plain bubble, and having neither means null.
            if (args != null && customObj.has("customCallout")) {
                String viewId = args.has("viewId") ? args.get("viewId").getAsString() : "";
                // For viewId "map1" and marker id 5 the lookup id is "map1_5"; a missing part is
                // left empty around the underscore.
                viewId = viewId + "_" + (customObj.has("id") ? customObj.get("id").getAsString() : "");
                return getCustomCallOut(viewId, markerProxy, msiContext, bridgeId);
            } else {
                if (customObj.has("callout")) {
                    JsonObject calloutObj = customObj.get("callout").getAsJsonObject();
                    return createCommonCallOutWidow(calloutObj, msiContext);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The marker's "id" must read as a long and match a key in markers, and that marker must have
     * an mrnCallout; failing any check returns null.
     */
    public View getMrnInfoWindow(MsiMapContext msiContext, MarkerProxy markerProxy, HashMap<Long, MsiMarker> markers, int bridgeId) {
        if (markerProxy.getObject() == null || !((JsonObject) markerProxy.getObject()).has("id")) {
            return null;
        }
        long markerId;
        try {
            markerId = ((JsonObject) markerProxy.getObject()).get("id").getAsLong();
        } catch (RuntimeException ignored) {
            return null;
        }
        MsiMarker msiMarker = markers.get(markerId);
        if (msiMarker == null) {
            return null;
        }
        if (msiMarker.mrnCallout == null) {
            return null;
        }
        return msiMarker.wrapCalloutView();

    }

}
