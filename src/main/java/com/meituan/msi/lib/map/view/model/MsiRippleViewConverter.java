/*
 * Creates ripples from one JSON request and keeps them in a caller-supplied SparseArray keyed by
 * integer id, so other converter instances sharing that array can find and remove them.
 * convertJsonToMap validates the id, checks it is unique, checks the coordinates, fills in default
 * colors, starts the ripple, registers it and reports success. removeRippleViews removes the
 * ripples whose ids are listed in the request, and removeAllRippleView removes every registered
 * ripple and empties the array.
 */
package com.meituan.msi.lib.map.view.model;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.MapUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class MsiRippleViewConverter implements IMapElementConverter{

    private final MapInstance mtMap;
    private final MsiMapContext msiContext;
    private final JsonObject rippleObj;

    /**
     * Shared registry owned by the caller; entries are added here on creation and removed here on
     * removal.
     */
    private final SparseArray<MsiRippleView> rippleViewSparseArray;

    public MsiRippleViewConverter(final MapInstance map,
                                  final MsiMapContext msiContext,
                                  final JsonObject rippleObj,
                                  SparseArray<MsiRippleView> rippleViews){
        this.mtMap = map;
        this.msiContext = msiContext;
        this.rippleViewSparseArray = rippleViews;
        this.rippleObj = rippleObj;
    }

    public void convertJsonToMap() {
        // A null request returns without calling onError or onSuccess.
        if (rippleObj == null) {
            return;
        }

        if(!rippleObj.has("id")){
            msiContext.onError(1201, "id is required");
            return;
        }

        final int id = rippleObj.get("id").getAsInt();

        // A duplicate id is rejected, not replaced, and the existing ripple keeps running.
        if (rippleViewSparseArray.get(id) != null) {
            msiContext.onError(1201, "id 重复了");
            return;
        }
        LatLng latLng = MapUtil.jsonObjectToLatLng(rippleObj);
        if(latLng==null){
            msiContext.onError(1201, "经纬度无效");
            return;
        }

        // 如果iconPath为空，则只显示水波纹
        String iconPath = "";
        if (rippleObj.has("iconPath")) {
            iconPath = rippleObj.get("iconPath").getAsString();
        }

        // Defaults apply only when a key is absent; the strings are parsed later by
        // MsiRippleView.setColors.
        String out = "#D2DAF9";
        if (rippleObj.has("outerFillColor")) {
            out = rippleObj.get("outerFillColor").getAsString();
        }

        String middle  = "#0F385DFF";
        if (rippleObj.has("middleFillColor")) {
            middle = rippleObj.get("middleFillColor").getAsString();
        }

        String inside = "#2E385DFF";
        if (rippleObj.has("insideFillColor")) {
            inside = rippleObj.get("insideFillColor").getAsString();
        }

        MsiRippleView rippleView = new MsiRippleView(mtMap);
        // Colors are set before handleRipples because it reads them; success is reported right
        // away, even while an icon is still loading.
        rippleView.setColors(out, middle, inside);
        rippleView.handleRipples(latLng, iconPath, msiContext);
        rippleViewSparseArray.put(id, rippleView);
        msiContext.onSuccess(null);
    }

    public void removeAllRippleView(){
        // The size is read once and the loop only reads entries; the array is cleared after every
        // ripple has been removed from the map.
        int size = rippleViewSparseArray.size();
        for(int i=0 ; i < size ; i++){
            int keyId = rippleViewSparseArray.keyAt(i);
            MsiRippleView mapViewRipple = rippleViewSparseArray.get(keyId);
            mapViewRipple.removeRippleView();
        }
        rippleViewSparseArray.clear();

    }

    public void removeRippleViews(MsiMapContext context) {
        // Without "ids", this reports an error through onError.
        if(!rippleObj.has("ids")){
            context.onError(1201, "ids is required");
            return;
        }
        // Ids with no registered ripple are skipped, and the remove call for them does nothing.
        JsonArray array = rippleObj.get("ids").getAsJsonArray();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            int tempId = array.get(i).getAsInt();
            MsiRippleView temp = rippleViewSparseArray.get(tempId);
            if (temp != null) {
                temp.removeRippleView();
            }
            rippleViewSparseArray.remove(tempId);
        }
        context.onSuccess(null);
    }
}
