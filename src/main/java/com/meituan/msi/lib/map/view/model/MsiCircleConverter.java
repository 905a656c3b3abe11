/*
 * Rebuilds the set of map circles from a JSON request and removes chosen ones by id.
 * convertJsonToMap clears every circle stored in the shared SparseArray. For each entry with a
 * readable position it then creates an MsiCircle, copies the optional style fields, adds it to the
 * map and stores it under its id or a running counter. removeCircles later reads the same
 * SparseArray, so the keys written here are the ids it can remove.
 */
package com.meituan.msi.lib.map.view.model;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.ColorUtil;
import com.meituan.msi.lib.map.utils.MapUtil;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class MsiCircleConverter implements IMapElementConverter {

    private final MapInstance mtMap;
    private final MsiMapContext msiContext;
    private final JsonObject circlesObj;
    private final SparseArray<MsiCircle> circles;

    public MsiCircleConverter(MapInstance mtMap,
                              MsiMapContext msiContext,
                              JsonObject circlesObj,
                              SparseArray<MsiCircle> circles) {
        this.mtMap = mtMap;
        this.msiContext = msiContext;
        this.circlesObj = circlesObj;
        this.circles = circles;
    }

    @Override
    public void convertJsonToMap() {
        // Without a "circles" key nothing is removed, added or reported to the context.
        if (!circlesObj.has("circles")) {
            return;
        }
        // Existing circles are taken off the map before the array is cleared, so a new request
        // replaces them rather than adding to them.
        for (int i = 0; i < circles.size(); i++) {
            int key = circles.keyAt(i);
            MsiCircle circle = circles.get(key);
            if (circle != null) {
                circle.removeFromMap();
            }
        }
        circles.clear();

        JsonArray circleArray = circlesObj.get("circles").getAsJsonArray();
        int index = 0;
        for (int idx = 0; idx < circleArray.size(); ++idx) {
            JsonObject circleObj = circleArray.get(idx).getAsJsonObject();
            LatLng mapPoint = MapUtil.jsonObjectToLatLng(circleObj);
            if (mapPoint == null) {
                continue;
            }
            MsiCircle circle = new MsiCircle(mtMap);
            circle.setParams(circleObj);
            circle.center(mapPoint);

            if (circleObj.has("color")) {
                circle.strokeColor(ColorUtil.parseColor(circleObj.get("color").getAsString(), "circleColor"));
            }
            if (circleObj.has("fillColor")) {
                circle.fillColor(ColorUtil.parseColor(circleObj.get("fillColor").getAsString(), "circleFillColor"));
            }
            if (circleObj.has("strokeWidth")) {
                circle.strokeWidth(DisplayUtil.computeValue(circleObj.get("strokeWidth").getAsFloat()));
            }
            if (circleObj.has("radius")) {
                circle.radius(circleObj.get("radius").getAsFloat());
            }
            if (circleObj.has("level")) {
                // A "level" of abovelabels gives 2 and aboveroads gives 0; abovebuildings and any
                // other string give 1, while an absent key keeps MsiCircle's default of 2.
                switch (circleObj.get("level").getAsString()) {
                    case "abovelabels":
                        circle.level(2);
                        break;
                    case "aboveroads":
                        circle.level(0);
                        break;
                    case "abovebuildings":
                    default:
                        circle.level(1);
                        break;
                }
            }
            if (circleObj.has("zIndex")) {
                circle.zIndex(circleObj.get("zIndex").getAsInt());
            }
            if (circleObj.has("visible")) {
                // A visible value that cannot be read as a boolean is only logged, leaving the
                // circle visible.
                try {
                    circle.visible(circleObj.get("visible").getAsBoolean());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            circle.addToMap();
            // The counter advances once per added circle whether or not an id overrides the key.
            // Entries without id, with id 7, then without id get keys 0, 7 and 2. Entries skipped
            // for a bad position do not advance it.
            int nextIndex = index + 1;
            if (circleObj.has("id")) {
                index = circleObj.get("id").getAsInt();
            }
            // A failed add is reported per circle but the loop goes on, and onSuccess is still
            // called once at the end.
            if (circle.getCircle() == null) {
                msiContext.onError("Circle is null, MapSDK Error");
            } else {
                circles.put(index, circle);
            }
            index = nextIndex;
        }
        msiContext.onSuccess(null);
    }


    /**
     * Ids missing from the store are ignored, and each matched circle is removed from the map and
     * its key dropped. A request without "ids" does nothing.
     */
    public void removeCircles(JsonObject args) {
        JsonArray circlesArr = null;
        if (args.has("ids")) {
            circlesArr = args.get("ids").getAsJsonArray();
        }
        if (circlesArr == null) {
            return;
        }
        for (int idx = 0; idx < circlesArr.size(); ++idx) {
            int circleId = circlesArr.get(idx).getAsInt();
            MsiCircle circle = circles.get(circleId);
            if (circle != null) {
                circle.removeFromMap();
                circles.remove(circleId);
            }
        }
    }

}
