/*
 * Keeps a map marker's settings so they can be set before or after the marker is placed on a
 * MapInstance, and mirrors changes onto the live MarkerProxy once one exists. addToMap builds
 * MarkerOptions from the stored fields and keeps the returned proxy. Most setters store the value
 * and forward it to that proxy when it is non-null, so the order of setting and adding does not
 * matter for them. Page views looked up by tag can serve as the icon, drawn into a bitmap, or as a
 * custom callout, wrapped at a fixed size, and page view-change callbacks refresh both. MarkerName
 * carries label styling that becomes the SDK's label options.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.IViewListener;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.sankuai.meituan.mapsdk.maps.model.Orientation;

import java.util.List;

public class MsiMarker implements IMsiMapElement {

    private LatLng latLng;
    private BitmapDescriptor bitmapDescriptor;
    private String title;
    /**
     * Anchor values are fractions of the icon size, so the defaults (0.5, 1) put the bottom centre
     * of the icon on latLng.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex = 0;
    private float infoWindowZIndex = 1f;
    private int level = 2;
    private float rotate = 0;
    private boolean tracksViewChanges = false;
    private boolean allowOverlap = true;
    private boolean ignorePlacement = true;
    private boolean clickable = true;
    private float alpha = 1.0f;
    private int offsetX = 0;
    private int offsetY = 0;
    private int infoWindowOffsetX = 0;
    private int infoWindowOffsetY = 0;
    private boolean selectable = false;
    private float minZoom = 0;
    private float maxZoom = 20;
    private boolean useSharedLayer = true;
    private boolean useRenderThreadMode = true;
    /**
     * Becomes true only when removeFromMap removed a live proxy; it is never reset here.
     */
    private boolean isRemove = false;
    /**
     * Only stored and returned through getStatues/setStatues; nothing in this class reads it
     * otherwise.
     */
    private int statues = 0;
    private String styleJson = null;
    private String layerName = null;

    /**
     * Stays null until addToMap succeeds; every forwarding setter checks it, so calls made earlier
     * only update fields.
     */
    private MarkerProxy marker;
    public View viewMarker = null; // marker中的view
    /**
     * Both tags are turned into strings and used as keys when asking the page for the marker view
     * and the callout view.
     */
    public long contentTag = -2l; // marker中的view对应的tag
    public long calloutTag = -1l; //自定义callout对应的tag
    public View mrnCallout; //自定义callout
    public int mrnCalloutWidth; //callout宽度
    public int mrnCalloutHeight; //callout 高度
    private long id;
    private JsonObject params;
    public Object object;
    public boolean infoWindowShown;
    public MarkerName markerName;
    public String infoWindowDisplay = "BYCLICK";
    boolean draggable = false;
    private boolean visible = true;
    private String globalId = null;
    /**
     * Passed to MarkerOptions.viewInfoWindow; when true, updateMarkerInfoWindow does nothing.
     */
    private boolean isViewInfoWindow = true;
    /**
     * Only stored and returned by getRefreshFps here.
     */
    private int refreshFps = 40;//默认40
    private boolean infoWindowIgnorePlacement = true;
    private boolean infoWindowAllowOverlap = true;
    private String richText = null;
    private List<BitmapDescriptor> imagesInText = null;

    /**
     * Cached wrapper from wrapCalloutView, reused while its measured size still equals the
     * recorded callout size.
     */
    private View mCalloutViewWrap;
    private MsiMapView msiMapView;
    private final MapInstance mtMap;

    public MsiMarker(MapInstance mMap, MsiMapView msiMapView) {
        this.mtMap = mMap;
        this.msiMapView = msiMapView;
    }

    @Override
    public void addToMap() {
        // Values set before this call enter through the builder; fastLoad is always requested.
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .zIndex(zIndex)
                .infoWindowZIndex(infoWindowZIndex)
                .title(title)
                .anchor(anchorU, anchorV)
                .level(level)
                .clickable(clickable)
                .rotateAngle(rotate)
                .allowOverlap(allowOverlap)
                .ignorePlacement(ignorePlacement)
                .alpha(alpha)
                .offset(offsetX, offsetY)
                .fastLoad(true)
                .useSharedLayer(useSharedLayer)
                .draggable(draggable)
                .visible(visible)
                .minZoom(minZoom)
                .maxZoom(maxZoom)
                .viewInfoWindow(isViewInfoWindow)
                .tag(object);
        // Label, global id, rich text, style JSON and identifier are added only when set; an empty
        // or null layerName is skipped by TextUtils.isEmpty.
        if (markerName != null) {
            options.markerName(markerName.getMarkerName());
        }

        if (globalId != null) {
            options.globalId(globalId);
        }

        if (richText != null) {
            options.iconRichText(richText, imagesInText);
        }

        if (styleJson != null) {
            options.standardStyleJSON(styleJson);
        }

        if (!TextUtils.isEmpty(layerName)) {
            options.identifier(layerName);
        }

        // The proxy is kept so that later setter calls reach the marker already on the map.
        marker = mtMap.addMarker(options);
        if (marker != null) {
            // These four settings are applied on the proxy right after creation; if addMarker
            // returns null they remain only in the fields.
            marker.setInfoWindowOffset(infoWindowOffsetX, infoWindowOffsetY);
            marker.setSelect(selectable);
            marker.setInfoWindowAllowOverlap(infoWindowAllowOverlap);
            marker.setInfoWindowIgnorePlacement(infoWindowIgnorePlacement);
        }
    }

    /**
     * Setters of this form store the value for a later addToMap and forward it to the live marker
     * only when one exists.
     */
    public void allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        if (marker != null) {
            marker.setAllowOverlap(allowOverlap);
        }
    }

    public void alpha(float alpha) {
        this.alpha = alpha;
        if (marker != null) {
            marker.setAlpha(alpha);
        }
    }

    public void anchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        if (marker != null) {
            marker.setAnchor(anchorU, anchorV);
        }
    }

    public void clickable(boolean clickable) {
        this.clickable = clickable;
        if (marker != null) {
            marker.setClickable(clickable);
        }
    }

    public void draggable(boolean draggable) {
        this.draggable = draggable;
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    /**
     * Returns a view of exactly the last recorded callout size that contains the callout, or null
     * when there is no callout or either recorded dimension is zero.
     */
    public View wrapCalloutView() {
        if (mrnCallout == null) {
            return null;
        }

        if (mrnCalloutWidth == 0 || mrnCalloutHeight == 0) {
            return null;
        }

        // Reuse check: a wrapper measured at 200x80 is returned again while the callout is still
        // recorded as 200x80; if the callout is recorded as 240x80, a new wrapper is built.
        if (mCalloutViewWrap != null && mCalloutViewWrap.getMeasuredWidth() == mrnCalloutWidth && mCalloutViewWrap.getMeasuredHeight() == mrnCalloutHeight) {
            return mCalloutViewWrap;
        }

        // An Android view can have only one parent, and adding it to the new wrapper while still
        // attached would throw IllegalStateException.
        ViewGroup viewGroup = (ViewGroup) mrnCallout.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mrnCallout);
        }

        // A vertical outer layout holds a horizontal inner one, both fixed at the callout's width
        // and height with zero weight.
        LinearLayout wrapLayout = new LinearLayout(mrnCallout.getContext());
        wrapLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams wrapLp = new LinearLayout.LayoutParams(mrnCalloutWidth, mrnCalloutHeight, 0f);
        wrapLayout.setLayoutParams(wrapLp);

        LinearLayout horViewWrap = new LinearLayout(mrnCallout.getContext());
        horViewWrap.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams horLp = new LinearLayout.LayoutParams(mrnCalloutWidth, mrnCalloutHeight, 0f);
        horViewWrap.setLayoutParams(horLp);

        wrapLayout.addView(horViewWrap);
        horViewWrap.addView(mrnCallout);

        mCalloutViewWrap = wrapLayout;
        // The exact measure makes getMeasuredWidth/Height equal the recorded size, which the reuse
        // check above relies on.
        mCalloutViewWrap.measure(View.MeasureSpec.makeMeasureSpec(mrnCalloutWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mrnCalloutHeight, View.MeasureSpec.EXACTLY));

        return mCalloutViewWrap;
    }

    /**
     * Does nothing when the current page is not found. Otherwise it fetches or creates the callout
     * view for calloutTag, re-runs updateMrnCallout whenever the page reports a change, and runs
     * it once now so the size is recorded at once.
     */
    public void getMrnCallout(MsiContext context) {
        IPage page = context.getPageById(context.getPageId());

        if (page != null) {
            mrnCallout = page.getAndCreateView(2, String.valueOf(calloutTag), new IViewListener() {
                @Override
                public void onViewChanged(View view) {
                    updateMrnCallout();
                }
            });

            updateMrnCallout();

        }
    }

    /**
     * Like getMrnViewMarker's callout counterpart, but keyed by contentTag. No icon is set here;
     * the icon is first updated when the listener fires.
     */
    public void getMrnViewMarker(MsiContext context) {
        IPage page = context.getPageById(context.getPageId());

        if (page != null) {
            viewMarker = page.getAndCreateView(2, String.valueOf(contentTag), new IViewListener() {
                @Override
                public void onViewChanged(View view) {
                    updateViewMarkerIcon();
                }
            });
        }
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap. For example, a 120x60
     * view gives a 120x60 icon, while a view not yet laid out (width or height 0) gives null.
     */
    public BitmapDescriptor getViewMarkerIcon() {
        if (viewMarker == null) {
            return null;
        }

        int height = viewMarker.getHeight();
        int width = viewMarker.getWidth();
        if (height > 0 && width > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            viewMarker.draw(canvas);
            return BitmapDescriptorFactory.createDescriptor(bitmap);
        } else {
            return null;
        }
    }

    /**
     * Prefers the live marker's state and falls back to the stored flag before addToMap.
     */
    public boolean getVisible() {
        if (marker != null) {
            return marker.isVisible();
        } else {
            return visible;
        }
    }

    /**
     * The flag is recorded even with no marker; updateMrnCallout reads it to choose between
     * showing and refreshing.
     */
    public void hideInfoWindow() {
        infoWindowShown = false;
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    public void icon(BitmapDescriptor bitmapDescriptor) {
        // A null icon is ignored, so the current icon stays.
        if (bitmapDescriptor == null) {
            return;
        }
        // The stored descriptor is replaced only when the ids differ, but the given descriptor is
        // forwarded to the live marker either way.
        if (this.bitmapDescriptor == null || !bitmapDescriptor.getId().equals(this.bitmapDescriptor.getId())) {
            this.bitmapDescriptor = bitmapDescriptor;
        }
        if (marker != null) {
            marker.setIcon(bitmapDescriptor);
        }
    }

    public void iconRichText(String text, List<BitmapDescriptor> imageData) {
        this.richText = text;
        this.imagesInText = imageData;
        if (marker != null) {
            marker.setIconRichText(text, imageData);
        }
    }

    public void ignorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        if (marker != null) {
            marker.setIgnorePlacement(ignorePlacement);
        }
    }

    public void infoWindowZIndex(float infoWindowZIndex) {
        this.infoWindowZIndex = infoWindowZIndex;
        if (marker != null) {
            marker.setInfoWindowZIndex(infoWindowZIndex);
        }
    }

    public void level(int level) {
        this.level = level;
        if (marker != null) {
            marker.setLevel(level);
        }
    }

    /**
     * A null label is stored, so a later addToMap adds no label, but it is not forwarded, so a
     * live marker keeps its current label.
     */
    public void markerName(MarkerName markerName) {
        this.markerName = markerName;

        if (marker != null && markerName != null) {
            marker.setMarkerName(markerName.getMarkerName());
        }
    }

    public void object(Object object) {
        this.object = object;
        if (marker != null) {
            marker.setObject(object);
        }
    }

    public void offset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (marker != null) {
            marker.setOffset(offsetX, offsetY);
        }
    }

    public void position(LatLng latlng) {
        this.latLng = latlng;
        if (marker != null) {
            marker.setPosition(latlng);
        }
    }


    @Override
    public void removeFromMap() {
        if (marker != null) {
            marker.remove();
            isRemove = true;
        }

        if (viewMarker != null) {
            viewMarker = null;
        }

        if (mrnCallout != null) {
            mrnCallout = null;
        }
    }

    public void rotation(float rotation) {
        this.rotate = rotation;
        if (marker != null) {
            marker.setRotateAngle(rotation);
        }
    }

    public void select(boolean isSelect) {
        this.selectable = isSelect;
        if (marker != null) {
            marker.setSelect(isSelect);
        }
    }

    public void setInfoWindowAllowOverlap(boolean infoWindowAllowOverlap) {
        this.infoWindowAllowOverlap = infoWindowAllowOverlap;
        if (marker != null) {
            marker.setInfoWindowAllowOverlap(infoWindowAllowOverlap);
        }
    }

    public void setInfoWindowIgnorePlacement(boolean infoWindowIgnorePlacement) {
        this.infoWindowIgnorePlacement = infoWindowIgnorePlacement;
        if (marker != null) {
            marker.setInfoWindowIgnorePlacement(infoWindowIgnorePlacement);
        }
    }

    public void setInfoWindowOffset(int infoWindowOffsetX, int infoWindowOffsetY) {
        this.infoWindowOffsetX = infoWindowOffsetX;
        this.infoWindowOffsetY = infoWindowOffsetY;

        if (marker != null) {
            marker.setInfoWindowOffset(infoWindowOffsetX, infoWindowOffsetY);
        }
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    public void stdStyle(String styleJon) {
        this.styleJson = styleJon;
        if (marker != null) {
            marker.setStandardStyleJSON(styleJon);
        }
    }

    public void title(String title) {
        this.title = title;
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    /**
     * Repeating the current value returns early, so each enable adds to the tracker once and each
     * disable removes once. Requires msiMapView to be non-null.
     */
    public void tracksViewChanges(boolean changes) {
        if (tracksViewChanges == changes) {
            return;
        }

        tracksViewChanges = changes;
        if (changes) {
            addToTracker(msiMapView);
        } else {
            removeFromTracker(msiMapView);
        }
    }

    /**
     * Applies only to non-view info windows on a placed marker. The refresh is posted to the UI
     * thread, and marker is checked again when it runs.
     */
    public synchronized void updateMarkerInfoWindow() {
        if (marker == null || isViewInfoWindow) {
            return;
        }

        MsiMapView.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (marker != null) {
                    marker.refreshInfoWindow();
                }
            }
        });
    }

    /**
     * Records the callout's current laid-out size and measures it exactly at that size, so
     * wrapCalloutView sees those numbers; a size of zero makes wrapCalloutView return null. A
     * shown info window is shown again, and otherwise it is refreshed.
     */
    public synchronized void updateMrnCallout() {
        if (mrnCallout == null) {
            return;
        }

        mrnCalloutWidth = mrnCallout.getWidth();
        mrnCalloutHeight = mrnCallout.getHeight();
        mrnCallout.measure(
                View.MeasureSpec.makeMeasureSpec(mrnCalloutWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mrnCalloutHeight, View.MeasureSpec.EXACTLY));

        if (infoWindowShown) {
            if (marker != null) {
                marker.showInfoWindow();
            }
        } else {
            if (marker != null) {
                marker.refreshInfoWindow();
            }
        }
    }

    /**
     * Posts to the view's own queue so the bitmap is drawn after pending layout. If the view still
     * has no size then, setIcon receives null from getViewMarkerIcon.
     */
    public synchronized void updateViewMarkerIcon() {
        if (viewMarker != null) {
            viewMarker.post(new Runnable() {
                @Override
                public void run() {
                    if (marker != null) {
                        marker.setIcon(getViewMarkerIcon());
                    }
                }
            });
        }
    }

    public void visible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public void zIndex(float zIndex) {
        this.zIndex = zIndex;
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    /**
     * Returns whatever the map view's change tracker reports for the addition.
     */
    public boolean addToTracker(MsiMapView msiMapView) {
        return msiMapView.getViewChangeTracker().addMarker(this);
    }

    public long getId() {
        return id;
    }

    public MarkerProxy getMarker() {
        return marker;
    }

    public JsonObject getParams() {
        return params;
    }

    /**
     * Reads only the live marker, so before addToMap this is null even if position() was called.
     */
    public LatLng getPosition() {
        if (marker != null) {
            return marker.getPosition();
        }

        return null;
    }

    public int getRefreshFps() {
        return refreshFps;
    }

    public int getStatues() {
        return statues;
    }

    /**
     * This and the following plain setters only store values. Those read by addToMap (globalId,
     * min/max zoom, layer name, shared layer, view info window) take effect only when the marker
     * is next added.
     */
    public void globalId(String globalId) {
        this.globalId = globalId;
    }

    public void id(long id) {
        this.id = id;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void maxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void minZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void params(JsonObject params) {
        this.params = params;
    }

    public void refreshFps(int fps) {
        refreshFps = fps;
    }

    public boolean removeFromTracker(MsiMapView msiMapView) {
        return msiMapView.getViewChangeTracker().removeMarker(this);
    }

    /**
     * Stored only; addToMap does not read this flag.
     */
    public void renderThreadMode(boolean isEnable) {
        this.useRenderThreadMode = isEnable;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setStatues(int statues) {
        this.statues = statues;
    }

    public void sharedLayer(boolean isShared) {
        this.useSharedLayer = isShared;
    }

    public void viewInfoWindow(boolean viewInfoWindow) {
        isViewInfoWindow = viewInfoWindow;
    }

    /**
     * Label styling for a marker; defaults are an 11dp text size converted to pixels, black text,
     * white stroke of width 0, no around-icon positions and no explicit order.
     */
    public static final class MarkerName {
        private String text;// 文字
        private int size;// 字号
        private int color;// 颜色
        private float offsetX;// X轴偏移
        private float offsetY;// Y轴偏移
        private boolean ignorePlacement;
        private boolean allowOverlap;
        private int strokeWidth;// 描边宽度
        private int strokeColor;// 描边颜色
        private Orientation[] aroundIcon;
        private String aroundIconMode;
        private boolean optional;

        private boolean isSetOrder;
        private float order;

        /**
         * Starts from the same defaults as the no-argument constructor, then copies every field
         * when a source is given. The aroundIcon array is cloned so later changes to one array do
         * not affect the other; a null source leaves the defaults.
         */
        public MarkerName(MarkerName markerName) {
            super();
            text = null;
            size = DisplayUtil.fromDPToPix(11);
            color = Color.BLACK;
            offsetX = 0;
            offsetY = 0;
            ignorePlacement = true;
            allowOverlap = true;
            strokeWidth = 0;
            strokeColor = Color.WHITE;
            aroundIcon = null;
            aroundIconMode = "noMode";
            optional = false;
            order = 0f;
            isSetOrder = false;
            if (markerName == null) {
                return;
            }
            this.text = markerName.text;
            this.size = markerName.size;
            this.color = markerName.color;
            this.offsetX = markerName.offsetX;
            this.offsetY = markerName.offsetY;
            this.ignorePlacement = markerName.ignorePlacement;
            this.allowOverlap = markerName.allowOverlap;
            this.strokeWidth = markerName.strokeWidth;
            this.strokeColor = markerName.strokeColor;
            this.aroundIcon = markerName.aroundIcon == null ? null : markerName.aroundIcon.clone();
            this.aroundIconMode = markerName.aroundIconMode;
            this.optional = markerName.optional;
            this.order = markerName.order;
            this.isSetOrder = markerName.isSetOrder;
        }

        /**
         * aroundIconMode is not passed on, only the aroundIcon array derived from it. Order is
         * applied only after order() was called, so an explicit order of 0 differs from no order.
         */
        private MarkerOptions.MarkerName getMarkerName() {
            MarkerOptions.MarkerName temp = new MarkerOptions.MarkerName().markerName(text).size(size).color(color)
                    .strokeWidth(strokeWidth).strokeColor(strokeColor).ignorePlacement(ignorePlacement)
                    .allowOverlap(allowOverlap).offset(offsetX, offsetY).aroundIcon(aroundIcon).optional(optional);
            if (isSetOrder) {
                temp.order(order);
            }
            return temp;
        }

        public MarkerName() {
            super();
            text = null;
            size = DisplayUtil.fromDPToPix(11);
            color = Color.BLACK;
            offsetX = 0;
            offsetY = 0;
            ignorePlacement = true;
            allowOverlap = true;
            strokeWidth = 0;
            strokeColor = Color.WHITE;
            aroundIcon = null;
            aroundIconMode = "noMode";
            optional = false;
            order = 0f;
            isSetOrder = false;
        }

        public void allowOverlap(boolean allowOverlap) {
            this.allowOverlap = allowOverlap;
        }

        public void color(int color) {
            this.color = color;
        }

        public void ignorePlacement(boolean ignorePlacement) {
            this.ignorePlacement = ignorePlacement;
        }

        public void offsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public void offsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        public void size(int size) {
            this.size = size;
        }

        public void strokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void strokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public void text(String text) {
            this.text = text;
        }

        public void optional(boolean optional) {
            this.optional = optional;
        }

        /**
         * The mode must be non-null, since a string switch on null throws NullPointerException.
         * Unknown modes clear aroundIcon as "noMode" does, but the unknown string is still stored.
         */
        public void aroundIconMode(String mode) {
            this.aroundIconMode = mode;
            switch (mode) {
                case "normalMode":
                    aroundIcon = MarkerOptions.MarkerName.AROUND_ICON_MODE;
                    break;
                case "noTopMode":
                    aroundIcon = MarkerOptions.MarkerName.AROUND_ICON_MODE_NO_TOP;
                    break;
                case "noMode":
                default:
                    aroundIcon = null;
                    break;
            }
        }

        /**
         * Marks order as explicitly set so that getMarkerName passes it on.
         */
        public void order(float order) {
            this.order = order;
            if (!isSetOrder) {
                isSetOrder = true;
            }
        }
    }
}
