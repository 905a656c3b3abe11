/*
 * Brings the map view's screen-point registry in line with a JSON list of points, each with an id
 * and a style object. Each valid entry is sorted into an add list or an update list, depending on
 * whether its id is already registered. Unless isAppend is true, every registered id missing from
 * the list is marked for removal. Removals run first, then new points are created and added, then
 * existing points are restyled. A destroyed map or a missing list is reported through onError,
 * while malformed entries are skipped without an error.
 */
package com.meituan.msi.lib.map.view.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.sankuai.meituan.mapsdk.maps.MapInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MsiScreenPointConverter implements  IMapElementConverter {

     MsiMapView msiMapView;
     MsiMapContext msiContext;
     JsonObject jsonObject;
     MapInstance mtMap;
     HashMap<Long, MsiScreenPoint> screenPoints;

    public MsiScreenPointConverter(MsiMapView msiMapView, MsiMapContext msiContext, JsonObject jsonObject){
         this.msiMapView = msiMapView;
         this.mtMap = msiMapView.getMtMap();
         this.msiContext = msiContext;
         this.jsonObject = jsonObject;
          screenPoints = msiMapView.getScreenPoints();
     }

     @Override
     public void convertJsonToMap() {
          if(mtMap == null || msiMapView.isDestroy()){
               msiContext.onError(1201, "map has been destroyed");
               return;
          }

          if (!jsonObject.has("screenLocationPoints") ||
              !jsonObject.get("screenLocationPoints").isJsonArray()
          ) {
               msiContext.onError(1201, "screenLocationPoints is required");
               return;
          }

          JsonArray array =  jsonObject.getAsJsonArray("screenLocationPoints");

          ArrayList<JsonObject> addPoints = new ArrayList<>();
          ArrayList<JsonObject> updatePoints = new ArrayList<>();
          ArrayList<Long> removePoints = new ArrayList<>();
          // 非追加模式下，未在本次列表中出现的点都会被移除
          if(!jsonObject.has("isAppend") || !jsonObject.getAsJsonPrimitive("isAppend").getAsBoolean()) {
               for (Map.Entry<Long, MsiScreenPoint> entry : screenPoints.entrySet()) {
                    removePoints.add(entry.getKey());
               }
          }

          for (JsonElement jsonElement: array) {
               try {
                    // A non-object entry, or a style that is not an object, throws here; the catch
                    // below skips that entry. Entries lacking id or style are ignored silently.
                    JsonObject screenPoint = jsonElement.getAsJsonObject();
                    if (screenPoint.has("id") && screenPoint.has("style")) {
                         long id = screenPoint.get("id").getAsLong();
                         // style不是对象时抛出异常，跳过该点
                         screenPoint.getAsJsonObject("style");
                         if(screenPoints.containsKey(id)){
                              updatePoints.add(screenPoint);
                         } else {
                              addPoints.add(screenPoint);
                         }
                         // Removes the id by value, so a point listed in this request is never
                         // removed, even in replacement mode.
                         removePoints.remove(Long.valueOf(id));
                    }
               } catch (RuntimeException e) {
                    // 忽略格式错误的点
               }
          }

          // Removals run before additions, so a removed point's entry is gone before new points
          // are registered.
          for(Long id: removePoints) {
               MsiScreenPoint screenPoint = screenPoints.get(id);
               if(screenPoint != null) {
                    screenPoint.removeFromMap();
               }
               screenPoints.remove(id);
          }


          for (JsonObject obj: addPoints) {
               long id = obj.get("id").getAsLong();
               JsonObject style = obj.getAsJsonObject("style");
               // An id listed twice lands in the add list twice: the first entry creates the point
               // and the second only restyles it.
               MsiScreenPoint existing = screenPoints.get(id);
               if (existing != null) {
                    existing.setStyle(style);
                    continue;
               }
               MsiScreenPoint point = new MsiScreenPoint(msiMapView, mtMap, id, style);

               screenPoints.put(id, point);

               point.addToMap();
          }

          for (JsonObject obj: updatePoints) {
               long id = obj.get("id").getAsLong();
               JsonObject style = obj.getAsJsonObject("style");
               // This lookup finds the point, because update ids were registered during the scan
               // and are never in the removal list.
               MsiScreenPoint point = screenPoints.get(id);
               point.setStyle(style);
          }
     }
     
}
