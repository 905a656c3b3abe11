/*
 * Holds one map's renderer and the elements added to it. moveCamera picks a camera-update class by
 * the message type, has it compute a position from the renderer, fills the parts it left unset
 * from the current camera, and hands the result back to the renderer. Each add method builds an
 * element under a fresh prefixed id and keys it by that id in a concurrent map. It returns either
 * a proxy around the element or the element itself. getElement and removeElement look elements up
 * by the same id.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.core.camera.BoundsCameraUpdate;
import com.sankuai.meituan.mapsdk.core.camera.LatLngCameraUpdate;
import com.sankuai.meituan.mapsdk.core.camera.ScrollCameraUpdate;
import com.sankuai.meituan.mapsdk.core.camera.ZoomCameraUpdate;
import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.core.render.RenderedArc;
import com.sankuai.meituan.mapsdk.core.render.RenderedHeatOverlay;
import com.sankuai.meituan.mapsdk.core.render.RenderedPolyline;
import com.sankuai.meituan.mapsdk.core.render.RenderedCircle;
import com.sankuai.meituan.mapsdk.maps.callback.InfoWindowAdapter;
import com.sankuai.meituan.mapsdk.maps.callback.MapOverlayHost;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.ArcWrapper;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.CircleWrapper;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonProxy;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineProxy;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPoint;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPointOptions;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.mt.MapContainer;
import com.sankuai.meituan.mapsdk.mt.overlay.MTMarker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A map: its renderer (camera and projection) and the elements added to it. Camera updates are
 * turned into the camera the map then holds; a part an update leaves unset (NaN bearing or tilt,
 * null target) keeps the current value.
 */
public class MapInstance implements BaseMap {

    private final MapRenderer renderer;
    /**
     * A ConcurrentHashMap, so adds and removes from other threads do not break an iteration in
     * progress, such as the one in topZIndex; iteration order is not defined.
     */
    private final Map<String, IMapElement> elements = new ConcurrentHashMap<>();
    /**
     * One counter is shared by every element kind, so ids are unique across kinds. For example,
     * adding a circle and then a marker gives circle_1 and then marker_2, not marker_1.
     */
    private final AtomicInteger nextId = new AtomicInteger();
    private MapContainer mapContainer;
    private InfoWindowAdapter infoWindowAdapter;
    private MapOverlayHost mapHost;

    public MapInstance(MapRenderer renderer) {
        this.renderer = renderer;
    }

    public MapRenderer getRenderer() {
        return renderer;
    }

    public CameraPosition getCameraPosition() {
        return renderer.getCameraPosition();
    }

    public void moveCamera(CameraUpdate update) {
        // An update without a message or type is ignored, and the camera stays as it was.
        if (update == null || update.message == null || update.message.type == null) {
            return;
        }
        CameraUpdateMessage m = update.message;
        CameraPosition next;
        // NEW_CAMERA_POSITION, NEW_CAMERA_POSITION_WITH_PADDING, NEW_LATLNG and NEW_LATLNG_ZOOM
        // all fall through to the default branch and LatLngCameraUpdate.
        switch (m.type) {
            case NEW_LATLNG_BOUNDS:
            case NEW_LATLNG_BOUNDS_RECT:
            case NEW_LATLNG_BOUNDS_WITH_PIXEL:
                next = new BoundsCameraUpdate(m).computeCameraPosition(renderer);
                break;
            case SCROLL_BY:
                next = new ScrollCameraUpdate(m).computeCameraPosition(renderer);
                break;
            case ZOOM_IN:
            case ZOOM_OUT:
            case ZOOM_BY:
            case ZOOM_TO:
                next = new ZoomCameraUpdate(m).computeCameraPosition(renderer);
                break;
            default:
                next = new LatLngCameraUpdate(m).computeCameraPosition(renderer);
                break;
        }
        // A null result from the update class leaves the camera unchanged.
        if (next == null) {
            return;
        }
        CameraPosition current = renderer.getCameraPosition();
        // With no current camera, the computed position is used as it is, including any NaN tilt
        // or bearing and any null target.
        if (current != null) {
            // Zoom always comes from the computed position; only target, tilt and bearing fall
            // back to the current camera. For example, a computed tilt of NaN and bearing of 30
            // over a current tilt of 45 and bearing of 0 gives tilt 45 and bearing 30.
            next = new CameraPosition(next.target != null ? next.target : current.target, next.zoom,
                    Float.isNaN(next.tilt) ? current.tilt : next.tilt,
                    Float.isNaN(next.bearing) ? current.bearing : next.bearing);
        }
        renderer.setCameraPosition(next);
    }

    public MarkerProxy addMarker(MarkerOptions options) {
        // incrementAndGet runs before the id is built, so the first id handed out ends in 1.
        String id = "marker_" + nextId.incrementAndGet();
        MTMarker marker = new MTMarker(this, id, options);
        // The element is registered before the proxy is returned, so getElement and getElements
        // see it at once.
        elements.put(id, marker);
        return new MarkerProxy(marker);
    }

    public CircleWrapper addCircle(CircleOptions options) {
        String id = "circle_" + nextId.incrementAndGet();
        RenderedCircle circle = new RenderedCircle(this, id, options);
        elements.put(id, circle);
        return new CircleWrapper(circle);
    }

    public ArcWrapper addArc(ArcOptions options) {
        return new ArcWrapper(add(new RenderedArc(this, "arc_" + nextId.incrementAndGet(), options)));
    }

    public HeatOverlayWrapper addHeatOverlay(HeatOverlayOptions options) {
        return new HeatOverlayWrapper(add(new RenderedHeatOverlay(this, "heat_" + nextId.incrementAndGet(), options)));
    }

    public PolylineProxy addPolyline(PolylineOptions options) {
        return new PolylineProxy(add(new RenderedPolyline(this, "polyline_" + nextId.incrementAndGet(), options)));
    }

    public PolygonProxy addPolygon(PolygonOptions options) {
        // PolygonProxy, GroundOverlay and ScreenLocationPoint are themselves the registered
        // elements, so the caller gets the same object the map holds rather than a wrapper around
        // it.
        return add(new PolygonProxy(this, "polygon_" + nextId.incrementAndGet(), options));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(this, "ground_" + nextId.incrementAndGet(), options));
    }

    public ScreenLocationPoint addScreenLocationPoint(ScreenLocationPointOptions options) {
        return add(new ScreenLocationPoint(this, "screen_point_" + nextId.incrementAndGet(), options));
    }

    /** The view the map shows in, which holds the markers' info windows. */
    public MapContainer getMapContainer() {
        return mapContainer;
    }

    public void setMapContainer(MapContainer mapContainer) {
        this.mapContainer = mapContainer;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    /** The host that hears clicks on the info windows; without one they take no clicks. */
    public MapOverlayHost getMapHost() {
        return mapHost;
    }

    public void setMapHost(MapOverlayHost mapHost) {
        this.mapHost = mapHost;
    }

    /**
     * Registers the element under the id it reports and returns that same object, so each add
     * method can build, register and wrap in one expression.
     */
    private <T extends IMapElement> T add(T element) {
        elements.put(element.getId(), element);
        return element;
    }

    /** The elements on the map. */
    public java.util.Collection<IMapElement> getElements() {
        // This is a live view of the map's values, not a copy: later adds and removes show through
        // it.
        return elements.values();
    }

    /** The element with the id, or null once it is removed. */
    public IMapElement getElement(String id) {
        // The null check comes first because ConcurrentHashMap throws on a null key instead of
        // returning null.
        return id == null ? null : elements.get(id);
    }

    public void removeElement(String id) {
        // A null id is skipped here, since ConcurrentHashMap.remove would throw on it; an unknown
        // id is a no-op.
        if (id != null) {
            elements.remove(id);
        }
    }

    /** The highest z-index among the elements, 0 when there are none. */
    public float topZIndex() {
        // Starting at negative infinity lets negative z-indices win; for example, -2 and -5 give
        // -2. With no elements the value stays at negative infinity and the method returns 0.
        float top = Float.NEGATIVE_INFINITY;
        for (IMapElement e : elements.values()) {
            top = Math.max(top, e.getZIndex());
        }
        return top == Float.NEGATIVE_INFINITY ? 0f : top;
    }
}
