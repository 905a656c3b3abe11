/*
 * Wraps one screen-location point on the map. addToMap creates it once from the style JSON and a
 * tag holding its id, removeFromMap removes it, and setStyle stores a new style and also pushes it
 * to a point that is already on the map.
 */
package com.meituan.msi.lib.map.view.model;

import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPoint;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPointOptions;

public class MsiScreenPoint implements IMsiMapElement {

     private JsonObject style;
     private final long id;
     private final MapInstance mtMap;
     private final MsiMapView msiMapView;

     /**
      * Stays null until addToMap runs, and a second call to addToMap returns early while it is
      * set.
      */
     private ScreenLocationPoint screenPoint = null;

     public MsiScreenPoint(MsiMapView msiMapView, MapInstance mtMap, long id, JsonObject style) {
          this.id = id;
          this.mtMap = mtMap;
          this.msiMapView = msiMapView;
          this.style = style;
     }

     @Override
     public void addToMap() {
          if(screenPoint != null) {
               return;
          }
          ScreenLocationPointOptions options = new ScreenLocationPointOptions();
          if (style != null) {
               options.styleJSON(style.toString());
          }

          // The tag is a JSON object with the numeric id as its only property.
          JsonObject tag = new JsonObject();
          tag.addProperty("id", id);
          options.tag(tag);

          screenPoint = mtMap.addScreenLocationPoint(options);
     }

     @Override
     public void removeFromMap() {
          if(screenPoint != null) {
               screenPoint.remove();
          }
     }

     /**
      * Before addToMap this only stores the style, which addToMap later applies.
      */
     public  void setStyle(JsonObject style) {
          this.style = style;
          if(screenPoint != null) {
               screenPoint.setStyleJSON(style.toString());
          }
     }

}
