/*
 * Turns a JSON request into polygons on a map and keeps them in a caller-supplied SparseArray
 * keyed by integer id. convertJsonToMap reads the "polygons" array and works in one of two modes.
 * When "isAppend" is true it adds to the existing set, first removing any polygon with the same
 * id. When "isAppend" is absent or false it removes every stored polygon and rebuilds the set.
 * Both modes pass each element to addPolygonFromJSON, which builds an MsiPolygon, applies the
 * optional style keys, adds it to the map and stores it; removePolygons deletes by an "ids" list.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.ColorUtil;
import com.meituan.msi.lib.map.utils.ImageUtil;
import com.meituan.msi.lib.map.utils.MapUtil;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.HoleOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MsiPolygonConverter implements IMapElementConverter {
    private final MapInstance mtMap;
    private final MsiMapContext msiContext;
    private final JsonObject polygonsObj;
    /**
     * Next id for a polygon without an "id" key. addPolygonFromJSON advances it once per call even
     * when an explicit id is given, so elements with no id, id 7, then no id get the ids 0, 7 and
     * 2.
     */
    private int polygonCount = 0;
    /**
     * Passed in by the caller rather than created here, so every addition and removal made here
     * changes the caller's array.
     */
    private final SparseArray<MsiPolygon> polygons;

    public MsiPolygonConverter(MapInstance mtMap, MsiMapContext msiMapContext, JsonObject polygonsObj, SparseArray<MsiPolygon> polygons) {
        this.mtMap = mtMap;
        this.msiContext = msiMapContext;
        this.polygonsObj = polygonsObj;
        this.polygons = polygons;
    }

    private void addPolygonFromJSON(final JsonObject polygonsJson) {
        if (polygonsJson == null) {
            return;
        }
        // An element without "points" is skipped entirely: nothing is added, the counter does not
        // advance and no error is reported.
        final JsonArray pointsArr = polygonsJson.has("points") ? polygonsJson.get("points").getAsJsonArray() : null;
        if (pointsArr == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        // Points for which MapUtil.jsonObjectToLatLng returns null are dropped, so a polygon can
        // end up with fewer vertices than were sent.
        for (int i = 0; i < pointsArr.size(); i++) {
            final LatLng p = MapUtil.jsonObjectToLatLng(pointsArr.get(i).getAsJsonObject());
            if (p != null) {
                points.add(p);
            }
        }
        MsiPolygon msiPolygon = new MsiPolygon(mtMap);
        msiPolygon.setParams(polygonsJson);
        msiPolygon.pointsList(points);
        int polyId = polygonCount++;
        if (polygonsJson.has("id")) {
            polyId = polygonsJson.get("id").getAsInt();
        }
        msiPolygon.id(polyId);
        // A polygon already stored under this id is taken off the map here. Its array entry is
        // overwritten by the put at the end, but only if the new polygon is created.
        MsiPolygon oldPolygon = polygons.get(polyId);
        if (oldPolygon != null) {
            oldPolygon.removeFromMap();
        }
        if (polygonsJson.has("fillColor")) {
            final int color = ColorUtil.parseColor(polygonsJson.get("fillColor").getAsString(), "polygonFillColor");
            msiPolygon.fillColor(color);
        }
        if (polygonsJson.has("fillTexture")) {
            String textureUrl = polygonsJson.get("fillTexture").getAsString();
            // The texture reaches msiPolygon only through this callback, so nothing here waits for
            // it before addToMap. A failed load reports error 1201 through the context, and the
            // polygon keeps no texture.
            ImageUtil.with(msiContext.getActivity()).loadImage(msiContext, textureUrl, "polygon", new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapDescriptor fillTexture = BitmapDescriptorFactory.createDescriptor(bitmap);
                    if (fillTexture == null) {
                        return;
                    }
                    msiPolygon.fillTexture(fillTexture);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    msiContext.onError(1201, "polygon texture bitmap load fail");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
        if (polygonsJson.has("holes")) {
            final JsonArray holeArr = polygonsJson.get("holes").getAsJsonArray();
            final List<HoleOptions> holes = new ArrayList<>();
            // Each inner array becomes one HoleOptions, appended before its points are read, so an
            // empty inner array still yields a hole with no points.
            for (int i = 0; i < holeArr.size(); i++) {
                final JsonArray hole = holeArr.get(i).getAsJsonArray();
                HoleOptions holeOptions = new HoleOptions();
                holes.add(holeOptions);
                for (int j = 0; j < hole.size(); j++) {
                    final LatLng p = MapUtil.jsonObjectToLatLng(hole.get(j).getAsJsonObject());
                    if (p != null) {
                        holeOptions.add(p);
                    }
                }
            }
            msiPolygon.holes(holes);
        }
        if (polygonsJson.has("visible")) {
            msiPolygon.visible(polygonsJson.get("visible").getAsBoolean());
        }
        if (polygonsJson.has("visible")) {
            msiPolygon.visible(polygonsJson.get("visible").getAsBoolean());
        }
        if (polygonsJson.has("strokeColor")) {
            final int color = ColorUtil.parseColor(polygonsJson.get("strokeColor").getAsString(), "polygonStrokeColor");
            msiPolygon.strokeColor(color);
        }
        if (polygonsJson.has("strokeWidth")) {
            // strokeWidth is passed through DisplayUtil.computeValue before reaching the polygon,
            // while zIndex and the colours are used as parsed.
            msiPolygon.strokeWidth(DisplayUtil.computeValue(polygonsJson.get("strokeWidth").getAsFloat()));
        }
        if (polygonsJson.has("level")) {
            String level = polygonsJson.get("level").getAsString();
            int levelInt;
            // Unknown levels fall back to above buildings
            switch (Objects.requireNonNull(level)) {
                // The names map to 0, 1 and 2 in the order roads, buildings, labels; for example
                // "abovelabels" gives level 2.
                case "aboveroads":
                    levelInt = 0;
                    break;
                case "abovelabels":
                    levelInt = 2;
                    break;
                case "abovebuildings":
                default:
                    levelInt = 1;
                    break;
            }
            msiPolygon.level(levelInt);
        }
        if (polygonsJson.has("zIndex")) {
            msiPolygon.zIndex(polygonsJson.get("zIndex").getAsInt());
        }
        if (polygonsJson.has("clickable")) {
            msiPolygon.clickable(polygonsJson.get("clickable").getAsBoolean());
        }
        if (polygonsJson.has("dashArray")) {
            JsonArray arr = polygonsJson.get("dashArray").getAsJsonArray();
            // Only the first two entries are used, so [10, 5, 8] becomes {10, 5}. An array shorter
            // than two leaves the dash setting untouched.
            if (arr.size() >= 2) {
                msiPolygon.dashArray(new int[]{arr.get(0).getAsInt(), arr.get(1).getAsInt()});
            }
        }
        msiPolygon.addToMap();
        // When the map SDK did not create the polygon, an error is reported and the polygon is not
        // stored in the array.
        if (msiPolygon.getPolygon() == null) {
            msiContext.onError("polygon is null, MapSDK Error");
            return;
        }
        polygons.put(msiPolygon.getId(), msiPolygon);
    }

    @Override
    public void convertJsonToMap() {
        // A request without "polygons" returns before either branch, so nothing is removed and
        // onSuccess is not called.
        if (!polygonsObj.has("polygons")) {
            return;
        }
        if (polygonsObj.has("isAppend") && polygonsObj.get("isAppend").getAsBoolean()) {
            JsonArray polygonsJson = null;
            if (polygonsObj.has("polygons")) {
                polygonsJson = polygonsObj.get("polygons").getAsJsonArray();
            }
            for (int i = 0; i < polygonsJson.size(); i++) {
                final JsonObject polygonJson = polygonsJson.get(i).getAsJsonObject();
                if (polygonJson == null) {
                    continue;
                }
                // Without an "id", the next counter value is the key used to find and remove an
                // existing polygon.
                int id = polygonCount;
                if (polygonJson.has("id")) {
                    id = polygonJson.get("id").getAsInt();
                }
                // The old polygon is removed from both the map and the array before adding, so an
                // append that reuses an id replaces the polygon instead of duplicating it.
                MsiPolygon oldPolygon = polygons.get(id);
                if (oldPolygon != null) {
                    oldPolygon.removeFromMap();
                    polygons.remove(id);
                }
                addPolygonFromJSON(polygonJson);
            }
        } else {
            // Full rebuild: every stored polygon is taken off the map first, then the array is
            // cleared so that no stale ids survive.
            for (int i = 0; i < polygons.size(); i++) {
                final int id = polygons.keyAt(i);
                final MsiPolygon polygon = polygons.get(id);
                if (polygon != null) {
                    polygon.removeFromMap();
                }
            }
            polygons.clear();
            // The id counter restarts at 0 for the rebuilt list.
            polygonCount = 0;
            final JsonArray polygonsJson = polygonsObj.get("polygons").getAsJsonArray();
            for (int i = 0; i < polygonsJson.size(); i++) {
                addPolygonFromJSON(polygonsJson.get(i).getAsJsonObject());
            }
        }
        // Reached after either branch. A failure inside addPolygonFromJSON only calls onError and
        // returns, so it does not prevent this success call.
        msiContext.onSuccess(null);
    }

    /**
     * A missing "ids" key returns silently, ids not found in the array are skipped, and unlike
     * convertJsonToMap no success callback is made.
     */
    public void removePolygons(JsonObject param) {
        JsonArray idsJson = null;
        if (param.has("ids")) {
            idsJson = param.get("ids").getAsJsonArray();
        }
        if (idsJson == null) {
            return;
        }
        for (int i = 0; i < idsJson.size(); i++) {
            final int id = idsJson.get(i).getAsInt();
            final MsiPolygon removePolygon = polygons.get(id);
            if (removePolygon != null) {
                removePolygon.removeFromMap();
                polygons.remove(id);
            }
        }
    }
}
