/*
 * Declares the operations a map view offers to MSI callers, one method per operation. Every method
 * but one receives only the call's MsiContext, so arguments, results and errors all travel through
 * that context rather than through parameters or return values. Implementations have no shared
 * state or call order imposed here; each operation stands alone. The set spans element management
 * (markers, lines, circles, polygons, arcs, overlays, ripples, dynamic layers), camera and
 * projection queries, styling, weather, indoor floors and snapshots.
 */
package com.meituan.msi.lib.map.api.interfaces;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.MapParam;

/**
 * The map operations of one map view. Each reads its arguments from the context and answers
 * through it.
 */
public interface IMapApi {

    /**
     * The methods are kept in ASCII alphabetical order, with upper-case letters sorting before
     * lower-case ones (getMTMapOptions comes before getMapCenterLocation). A new operation can go
     * in its place in that order.
     */
    void addArc(MsiContext context);

    void addDynamicMapGeoJSON(MsiContext context);

    void addDynamicMapResources(MsiContext context);

    void addFlowLine(MsiContext context);

    void addGroundOverlay(MsiContext context);

    void addImageSource(MsiContext context);

    void addMapCircles(MsiContext context);

    void addMapHeatOverlays(MsiContext context);

    void addMapLines(MsiContext context);

    void addMapMarkers(MsiContext context);

    void addMapPolygons(MsiContext context);

    void addMapScreenLocationPoints(MsiContext context);

    void addMarkers(MsiContext context);

    void addPolylines(MsiContext context);

    void addRipples(MsiContext context);

    void addUIButtonCollisions(MsiContext context);

    void cameraForScreenRegion(MsiContext context);

    void cancelCameraAnimation(MsiContext context);

    void clear(MsiContext context);

    void closeWeather(MsiContext context);

    void configScale(MsiContext context);

    void configWeather(MsiContext context);

    void createDynamicMap(MsiContext context);

    void createScreenEffect(MsiContext context);

    void destroyScreenEffect(MsiContext context);

    void eraseTo(MsiContext context);

    void executeDynamicMapScript(MsiContext context);

    void fitElement(MsiContext context);

    /**
     * The singular and plural forms are separate operations: fromScreenLocation and
     * fromScreenLocations here, and toScreenLocation and toScreenLocations further down. An
     * implementer must supply a body for each one.
     */
    void fromScreenLocation(MsiContext context);

    void fromScreenLocations(MsiContext context);

    void getAllOverlays(MsiContext context);

    void getDynamicMapFeaturesAsync(MsiContext context);

    void getMTMapOptions(MsiContext context);

    void getMapCenterLocation(MsiContext context);

    void getMapOptions(MsiContext context);

    void getMapRegion(MsiContext context);

    void getMapRotate(MsiContext context);

    void getMapScale(MsiContext context);

    void getRichTextDimensions(MsiContext context);

    void getUserLocation(MsiContext context);

    void includeMapPoints(MsiContext context);

    void mapResumeEvent(MsiContext context);

    void meterPerPixel(MsiContext context);

    void moveAlong(MsiContext context);

    void moveToMapLocation(MsiContext context);

    void mtCameraForBounds(MsiContext context);

    void mtSelectPoisOfIndoorId(MsiContext context);

    void pointsInRegion(MsiContext context);

    void queryStableScreenPOIs(MsiContext context);

    void refreshMarker(MsiContext context);

    void removeAllDynamicGeoJSON(MsiContext context);

    /**
     * This is a distinct operation from removeAllDynamicGeoJSON above. Both must be implemented,
     * even if one body serves the two.
     */
    void removeAllDynamicGeoJSONSync(MsiContext context);

    void removeArc(MsiContext context);

    void removeCircles(MsiContext context);

    void removeDynamicMap(MsiContext context);

    void removeDynamicMapFeatures(MsiContext context);

    void removeDynamicMapResources(MsiContext context);

    void removeGroundOverlay(MsiContext context);

    void removeHeatOverlays(MsiContext context);

    void removeLines(MsiContext context);

    void removeMapMarkers(MsiContext context);

    void removeMapScreenLocationPoints(MsiContext context);

    void removePolygons(MsiContext context);

    void removePolylines(MsiContext context);

    void removeRipples(MsiContext context);

    void resetMaxFps(MsiContext context);

    void resume(MsiContext context);

    void selectMarkers(MsiContext context);

    void setBoundary(MsiContext context);

    void setCamera(MsiContext context);

    void setIndoorFloor(MsiContext context);

    void setIndoorFloorNumberWithID(MsiContext context);

    void setIndoorHighlightEnabled(MsiContext context);

    void setIndoorHighlightPreference(MsiContext context);

    void setIndoorOverView(MsiContext context);

    void setMTMapOptions(MsiContext context);

    void setMapCenterOffset(MsiContext context);

    void setMapLocMarkerIcon(MsiContext context);

    void setMapStyle(MsiContext context);

    void setMapStyleColor(MsiContext context);

    void setMaxFps(MsiContext context);

    void setRegion(MsiContext context);

    void setScaleEnabled(MsiContext context);

    void setScalePosition(MsiContext context);

    void setSymbolScene(MsiContext context);

    void setVisibleIndoorPoiProperties(MsiContext context);

    void showFallbackFloor(MsiContext context);

    void stopMoveAlong(MsiContext context);

    void takeSnapshot(MsiContext context);

    void toScreenLocation(MsiContext context);

    void toScreenLocations(MsiContext context);

    /**
     * Unlike every other operation in this interface, this one takes an already built MapParam as
     * well as the context. Callers must construct that argument before invoking it.
     */
    void translateMapMarker(MapParam apiParam, MsiContext context);

    void updateDynamicMapFeatures(MsiContext context);

    void updateGroundOverlay(MsiContext context);

    void updateLocation(MsiContext context);

    void updatePolylines(MsiContext context);
}
