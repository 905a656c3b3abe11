/*
 * Rebuilds all heat overlays from a JSON request and reports the result through the map context.
 * First it removes and forgets every overlay in the shared SparseArray. Then, for each entry in
 * "heatOverlay", it parses weighted points and optional styling, adds the overlay to the map, and
 * registers it under its id. The SparseArray is the only record of what is on the map, and
 * removeHeatOverlays drops selected ids from it. onSuccess is reported once after the loop, even
 * when entries were skipped or reported through onError.
 */
package com.meituan.msi.lib.map.view.model;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.ColorUtil;
import com.meituan.msi.lib.map.utils.MapUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.List;

public class MsiHeatOverlayConverter implements IMapElementConverter {

    private final MapInstance mtMap;
    private final MsiMapContext msiContext;
    private final JsonObject heatOverlayObj;
    private final SparseArray<MsiHeatOverlay> heatOverlaySparseArray;

    public MsiHeatOverlayConverter(MapInstance mtMap, MsiMapContext msiContext, JsonObject jsonObject, SparseArray<MsiHeatOverlay> heatOverlaySparseArray) {
        this.mtMap = mtMap;
        this.msiContext = msiContext;
        this.heatOverlayObj = jsonObject;
        this.heatOverlaySparseArray = heatOverlaySparseArray;
    }

    @Override
    public void convertJsonToMap() {
        // Without the key, nothing is removed or added, and neither onSuccess nor onError is
        // called.
        if (!heatOverlayObj.has("heatOverlay")) {
            // 参数不合法
            return;
        }

        // 首先移除之前添加的热力图
        for (int i = 0; i < heatOverlaySparseArray.size(); i++) {
            // SparseArray keys are sparse, so entries are reached by index through keyAt rather
            // than by id.
            int key = heatOverlaySparseArray.keyAt(i);
            MsiHeatOverlay msiHeatTileOverlay = heatOverlaySparseArray.get(key);
            if (msiHeatTileOverlay != null) {
                msiHeatTileOverlay.removeFromMap();
            }
        }
        // Cleared only after each overlay is removed from the map; otherwise ids from the previous
        // request would stay registered.
        heatOverlaySparseArray.clear();

        JsonArray heatOverlayArr = heatOverlayObj.get("heatOverlay").getAsJsonArray();

        // next id for overlays without an explicit one; explicit ids leave it unchanged
        int generatedId = 0;
        for (int i = 0; i < heatOverlayArr.size(); i++) {
            JsonObject heatOverlayJson = heatOverlayArr.get(i).getAsJsonObject();
            JsonArray weightedDataArr = null;
            if (heatOverlayJson.has("weightedData")) {
                weightedDataArr = heatOverlayJson.get("weightedData").getAsJsonArray();
            }
            // An entry with no points is skipped completely and does not use up a generated id.
            if (weightedDataArr == null || weightedDataArr.size() == 0) {
                continue;
            }
            int dataSize = weightedDataArr.size();
            List<WeightedLatLng> data = new ArrayList<>(dataSize);
            for (int index = 0; index < dataSize; index++) {
                JsonObject weightedData = weightedDataArr.get(index).getAsJsonObject();
                LatLng latLng = MapUtil.jsonObjectToLatLng(weightedData);
                // Points missing a coordinate or "intensity" are dropped one by one. If every
                // point is dropped, the overlay is still added with an empty list.
                if (latLng == null || !weightedData.has("intensity")) {
                    continue;
                }
                double weight = weightedData.get("intensity").getAsDouble();
                data.add(new WeightedLatLng(latLng, weight));
            }
            MsiHeatOverlay msiHeatOverlay = new MsiHeatOverlay(mtMap);
            msiHeatOverlay.weightedData(data);

            // Fields that are absent keep the defaults set in MsiHeatOverlay.
            if (heatOverlayJson.has("alpha")) {
                msiHeatOverlay.alpha(heatOverlayJson.get("alpha").getAsFloat());
            }
            if (heatOverlayJson.has("radius")) {
                msiHeatOverlay.radius(heatOverlayJson.get("radius").getAsInt());
            }
            if (heatOverlayJson.has("gradientColors")) {
                JsonArray colorsArr = heatOverlayJson.get("gradientColors").getAsJsonArray();
                int colorNum = colorsArr.size();
                int[] colors = new int[colorNum];
                for (int idx = 0; idx < colorNum; idx++) {
                    colors[idx] = ColorUtil.parseColor(colorsArr.get(idx).getAsString(), "gradientColors");
                }
                msiHeatOverlay.colors(colors);
            }
            if (heatOverlayJson.has("gradientStartPoints")) {
                JsonArray startPointsArr = heatOverlayJson.get("gradientStartPoints").getAsJsonArray();
                int startPointsNum = startPointsArr.size();
                float[] startPoints = new float[startPointsNum];
                for (int idx = 0; idx < startPointsNum; idx++) {
                    startPoints[idx] = startPointsArr.get(idx).getAsFloat();
                }
                msiHeatOverlay.startPoints(startPoints);
            }

            msiHeatOverlay.addToMap();
            // When the map returns no overlay, the error is reported and the entry gets no id.
            // Later entries still run, and onSuccess still follows.
            if (msiHeatOverlay.getHeatOverlay() == null) {
                msiContext.onError("HeatOverlay is null, MapSDK Error");
                continue;
            }

            int id;
            // Explicit and generated ids share one key space. For entries [no id, id 0, no id],
            // the first gets 0, the second replaces it under 0, and the third gets 1.
            if (heatOverlayJson.has("id")) {
                id = heatOverlayJson.get("id").getAsInt();
            } else {
                id = generatedId;
                generatedId = generatedId + 1;
            }
            MsiHeatOverlay previousOverlay = heatOverlaySparseArray.get(id);
            // Removing the replaced overlay keeps it from staying on the map after it is no longer
            // tracked.
            if (previousOverlay != null) {
                previousOverlay.removeFromMap();
            }
            heatOverlaySparseArray.put(id, msiHeatOverlay);
        }
        msiContext.onSuccess(null);
    }

    /**
     * Removes only the listed ids that are tracked; unknown ids are ignored. A missing "ids"
     * returns silently, and no success or error callback is made either way.
     */
    public void removeHeatOverlays(JsonObject arg) {
        JsonArray idsArr = null;
        if (arg.has("ids")) {
            idsArr = arg.get("ids").getAsJsonArray();
        }
        if (idsArr == null) {
            return;
        }
        for (int i = 0; i < idsArr.size(); i++) {
            int id = idsArr.get(i).getAsInt();
            MsiHeatOverlay tileOverlay = heatOverlaySparseArray.get(id);
            if (tileOverlay != null) {
                tileOverlay.removeFromMap();
                // Removal from the map and from the array happen together, so the array keeps
                // matching what is shown.
                heatOverlaySparseArray.remove(id);
            }
        }
    }
}
