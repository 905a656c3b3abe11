/*
 * Carries what one rendered node needs from layout to view: its box within the parent, event
 * handlers, env maps, decorations and corner radii. ClickBinder reads the package-private fields
 * directly, and MachFrameLayout passes these params to ClickBinder and DecorationHelper when they
 * are set on it. Radii come from the style's border-radius and are exposed as an eight-value array
 * built on first request.
 */
package com.sankuai.waimai.mach.widget;

import android.widget.FrameLayout;

import com.facebook.yoga.YogaNode;
import com.sankuai.waimai.mach.Clickable;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.Marker;
import com.sankuai.waimai.mach.model.value.MachValueInfo;
import com.sankuai.waimai.mach.node.LayoutNode;
import com.sankuai.waimai.mach.parser.EventAction;
import com.sankuai.waimai.mach.widget.decorations.ShadowParams;

import java.util.Map;

public final class MachLayoutParams extends FrameLayout.LayoutParams {

    /**
     * of fills url and the click, long-press and touch handlers; it leaves clickEnvHandler,
     * longClickEnvHandler, elevation and both env maps null.
     */
    String url;
    EventAction clickHandler;
    EventAction clickEnvHandler;
    EventAction longClickEnvHandler;
    EventAction touchDownHandler;
    EventAction touchUpHandler;
    EventAction touchCancelHandler;
    String longClickName;
    EventAction longClickHandler;
    /**
     * Boxed so that null means the view's elevation is left unchanged.
     */
    Float elevation;
    Map<String, Object> envMap;

    Map<String, Object> extraEnvMap;
    private ShadowParams decorations;
    private Clickable clickListener;
    private Mach mach;
    private LayoutNode node;
    private Marker dataSource;

    private float radius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private float[] cornerRadii;
    private MachValueInfo valueModel;

    /**
     * Holds two values per corner in the order top-left, top-right, bottom-right, bottom-left; a
     * border-radius of 8 gives eight 8s. The array is built once and cached, so later calls return
     * the same instance.
     */
    public final float[] getCornerRadii() {
        if (cornerRadii == null) {
            cornerRadii = new float[8];
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;
            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
        }
        return cornerRadii;
    }

    public final MachValueInfo getValueModel() {
        return valueModel;
    }

    public final ShadowParams getDecorations() {
        return decorations;
    }

    public final Clickable getClickListener() {
        return clickListener;
    }

    public final Mach getMach() {
        return mach;
    }

    public final LayoutNode getNode() {
        return node;
    }

    final Marker getDataSource() {
        return dataSource;
    }

    /**
     * Checks radius as well as the four corners, so any one positive value is enough.
     */
    public final boolean hasCornerRadius() {
        return radius > 0
                || topLeftRadius > 0
                || topRightRadius > 0
                || bottomRightRadius > 0
                || bottomLeftRadius > 0;
    }

    /**
     * Compares only the four corners, so all-zero corners count as uniform.
     */
    public final boolean hasUniformCornerRadius() {
        return topLeftRadius == topRightRadius
                && topLeftRadius == bottomRightRadius
                && topLeftRadius == bottomLeftRadius;
    }

    /**
     * Width and height start at 0 and are overwritten by of.
     */
    protected MachLayoutParams() {
        super(0, 0);
    }

    /**
     * A rendered node's params: its Yoga box within its parent, its template's handlers ("click"
     * the URL, "@click", "long-press", "@long-press", "@touch-start", "@touch-end",
     * "@touch-cancel") and its style's "border-radius".
     */
    public static MachLayoutParams of(LayoutNode node, Clickable clickListener) {
        MachLayoutParams params = new MachLayoutParams();
        YogaNode yoga = node.getYogaNode();
        // Rounded Yoga layout offsets become margins, which place the child at that offset from
        // the parent's top-left under FrameLayout's default gravity; 12.6 becomes 13.
        params.leftMargin = Math.round(yoga.getLayoutX());
        params.topMargin = Math.round(yoga.getLayoutY());
        params.width = Math.round(node.getWidth());
        params.height = Math.round(node.getHeight());
        params.mach = node.getMach();
        params.node = node;
        params.clickListener = clickListener;
        Map<String, Object> attributes = node.getComponent().getTemplate().getAttributes();
        // String.valueOf turns non-text values into text; a missing key stays null, which bind
        // treats as no URL.
        params.url = attributes.get("click") == null ? null : String.valueOf(attributes.get("click"));
        // Each handler value must be an EventAction or null, otherwise the cast throws
        // ClassCastException.
        params.clickHandler = (EventAction) attributes.get("@click");
        params.longClickName = attributes.get("long-press") == null ? null : String.valueOf(attributes.get("long-press"));
        params.longClickHandler = (EventAction) attributes.get("@long-press");
        params.touchDownHandler = (EventAction) attributes.get("@touch-start");
        params.touchUpHandler = (EventAction) attributes.get("@touch-end");
        params.touchCancelHandler = (EventAction) attributes.get("@touch-cancel");
        Map<String, Object> style = node.getComponent().getTemplate().getStyle();
        // Only a numeric border-radius counts, and it is applied to all four corners; other values
        // leave the radii at 0.
        if (style != null && style.get("border-radius") instanceof Number) {
            params.radius = ((Number) style.get("border-radius")).floatValue();
            params.topLeftRadius = params.radius;
            params.topRightRadius = params.radius;
            params.bottomRightRadius = params.radius;
            params.bottomLeftRadius = params.radius;
        }
        return params;
    }
}
