/*
 * Holds the set of CSS property names treated as layout properties and maps them onto a YogaNode.
 * isLayoutProperty answers membership. resetLayoutProperty puts one property back to a fixed
 * default on the node, and applyPercentLayout scales a percentage by a value read from the parent
 * node. All three are static and share only layoutProperties, which a static block fills once at
 * class load. Neither node method reads that set, so the set and the switch cases must be kept in
 * step by hand; today the set and the reset cases list the same 32 names.
 */
package com.sankuai.waimai.machpro.util;

import android.text.TextUtils;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaUnit;
import com.facebook.yoga.YogaWrap;

import java.util.HashSet;

public final class LayoutStyleUtils {

    /**
     * Filled only by the static block below; nothing shown here adds to or removes from it later.
     */
    private static HashSet layoutProperties = new HashSet();

    static {
        layoutProperties.add("width");
        layoutProperties.add("height");
        layoutProperties.add("margin");
        layoutProperties.add("margin-top");
        layoutProperties.add("margin-bottom");
        layoutProperties.add("margin-left");
        layoutProperties.add("margin-right");
        layoutProperties.add("padding");
        layoutProperties.add("padding-top");
        layoutProperties.add("padding-bottom");
        layoutProperties.add("padding-left");
        layoutProperties.add("padding-right");
        layoutProperties.add("flex-direction");
        layoutProperties.add("justify-content");
        layoutProperties.add("align-items");
        layoutProperties.add("align-content");
        layoutProperties.add("flex-grow");
        layoutProperties.add("flex-shrink");
        layoutProperties.add("max-width");
        layoutProperties.add("min-width");
        layoutProperties.add("max-height");
        layoutProperties.add("min-height");
        layoutProperties.add("position");
        layoutProperties.add("flex-wrap");
        layoutProperties.add("flex-basis");
        layoutProperties.add("align-self");
        layoutProperties.add("aspect-ratio");
        layoutProperties.add("top");
        layoutProperties.add("bottom");
        layoutProperties.add("left");
        layoutProperties.add("right");
        layoutProperties.add("flex");
    }

    /**
     * Empty or null input is never a layout property. Lookup is exact and case-sensitive, so
     * "Width" returns false.
     */
    public static boolean isLayoutProperty(String property) {
        if (TextUtils.isEmpty(property)) {
            return false;
        }
        return layoutProperties.contains(property);
    }

    /**
     * A null node or an empty property makes this a no-op; a name with no case, such as "color",
     * also leaves the node untouched.
     */
    public static void resetLayoutProperty(YogaNode node, String property) {
        if (node == null || TextUtils.isEmpty(property)) {
            return;
        }

        switch (property) {
            // The shorthand makes the same three calls, with the same arguments, as the separate
            // flex-grow, flex-shrink and flex-basis cases below, so all three are restored
            // together.
            case "flex":
                node.S(0F);
                node.T(1F);
                node.P();
                break;
            case "flex-grow":
                node.S(0F);
                break;
            case "flex-shrink":
                node.T(1F);
                break;
            case "flex-basis":
                node.P();
                break;
            case "align-self":
                node.G(YogaAlign.AUTO);
                break;
            case "aspect-ratio":
                // NaN is passed here and for the min and max sizes, margins, padding and
                // positions; Yoga treats NaN as an unset value.
                node.H(Float.NaN);
                break;
            case "min-height":
                node.g0(Float.NaN);
                break;
            case "min-width":
                node.i0(Float.NaN);
                break;
            case "max-height":
                node.b0(Float.NaN);
                break;
            case "max-width":
                node.d0(Float.NaN);
                break;
            case "height":
                // Height and width reset through argument-less calls, unlike the NaN-taking calls
                // used for min and max sizes.
                node.V();
                break;
            case "width":
                node.r0();
                break;
            // The "margin" and "padding" shorthands pass YogaEdge.ALL, while the per-side names
            // pass only their own edge, so resetting "margin-top" leaves the other three edges as
            // they were.
            case "margin":
                node.Y(YogaEdge.ALL, Float.NaN);
                break;
            case "margin-top":
                node.Y(YogaEdge.TOP, Float.NaN);
                break;
            case "margin-bottom":
                node.Y(YogaEdge.BOTTOM, Float.NaN);
                break;
            case "margin-left":
                node.Y(YogaEdge.LEFT, Float.NaN);
                break;
            case "margin-right":
                node.Y(YogaEdge.RIGHT, Float.NaN);
                break;
            case "padding":
                node.l0(YogaEdge.ALL, Float.NaN);
                break;
            case "padding-top":
                node.l0(YogaEdge.TOP, Float.NaN);
                break;
            case "padding-bottom":
                node.l0(YogaEdge.BOTTOM, Float.NaN);
                break;
            case "padding-left":
                node.l0(YogaEdge.LEFT, Float.NaN);
                break;
            case "padding-right":
                node.l0(YogaEdge.RIGHT, Float.NaN);
                break;
            case "top":
                node.n0(YogaEdge.TOP, Float.NaN);
                break;
            case "bottom":
                node.n0(YogaEdge.BOTTOM, Float.NaN);
                break;
            case "left":
                node.n0(YogaEdge.LEFT, Float.NaN);
                break;
            case "right":
                node.n0(YogaEdge.RIGHT, Float.NaN);
                break;
            // The enum defaults chosen here are the values this code restores: FLEX_START,
            // STRETCH, FLEX_START, ROW, NO_WRAP and RELATIVE.
            case "align-content":
                node.E(YogaAlign.FLEX_START);
                break;
            case "align-items":
                node.F(YogaAlign.STRETCH);
                break;
            case "justify-content":
                node.setJustifyContent(YogaJustify.FLEX_START);
                break;
            // ROW is restored as the default direction, not COLUMN.
            case "flex-direction":
                node.setFlexDirection(YogaFlexDirection.ROW);
                break;
            case "flex-wrap":
                node.setWrap(YogaWrap.NO_WRAP);
                break;
            case "position":
                node.setPositionType(YogaPositionType.RELATIVE);
                break;
        }
    }

    /**
     * 对具有 yoga 布局属性的节点应用百分比布局
     *
     * @param node         yoga 节点
     * @param percentValue 百分比数值
     * @param property     css 属性名
     */
    public static void applyPercentLayout(YogaNode node, float percentValue, String property) {
        // Without a parent there is nothing to scale against, so a root node is left unchanged.
        if (null == node || null == node.t()) {
            return;
        }

        YogaNode parent = node.t();
        // Vertical properties (height, margin-top, margin-bottom, top, bottom) scale parent.k(),
        // and horizontal ones (width, margin-left, margin-right, left, right) scale parent.w().
        // Other names, padding among them, do nothing here.
        switch (property) {
            case "height":
                // Example: a parent value of 200 with percentValue 50 gives 200 * 50 / 100 = 100.
                // The parent's unit picks which of the two setters receives it.
                if (parent.k().unit == YogaUnit.PERCENT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.W(value);
                } else if (parent.k().unit == YogaUnit.POINT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.U(value);
                }
                break;
            // Same scaling as height but read from parent.w(); a parent value of 360 with 25
            // percent gives 90.
            case "width":
                if (parent.w().unit == YogaUnit.PERCENT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.s0(value);
                } else if (parent.w().unit == YogaUnit.POINT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.q0(value);
                }
                break;
            // Margins use a0 when the parent unit is PERCENT and Y when it is POINT. Y is the same
            // call that resetLayoutProperty uses to clear margins.
            case "margin-top":
                if (parent.k().unit == YogaUnit.PERCENT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.a0(YogaEdge.TOP, value);
                } else if (parent.k().unit == YogaUnit.POINT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.Y(YogaEdge.TOP, value);
                }
                break;
            case "margin-bottom":
                if (parent.k().unit == YogaUnit.PERCENT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.a0(YogaEdge.BOTTOM, value);
                } else if (parent.k().unit == YogaUnit.POINT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.Y(YogaEdge.BOTTOM, value);
                }
                break;
            // Left and right margins are scaled against the parent's horizontal value, not its
            // vertical one, even though all four margins share a0 and Y.
            case "margin-left":
                if (parent.w().unit == YogaUnit.PERCENT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.a0(YogaEdge.LEFT, value);
                } else if (parent.w().unit == YogaUnit.POINT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.Y(YogaEdge.LEFT, value);
                }
                break;
            case "margin-right":
                if (parent.w().unit == YogaUnit.PERCENT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.a0(YogaEdge.RIGHT, value);
                } else if (parent.w().unit == YogaUnit.POINT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.Y(YogaEdge.RIGHT, value);
                }
                break;
            // Positions follow the margin pattern, with o0 for a PERCENT parent and n0, the call
            // resetLayoutProperty uses for positions, for a POINT parent.
            case "top":
                if (parent.k().unit == YogaUnit.PERCENT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.o0(YogaEdge.TOP, value);
                } else if (parent.k().unit == YogaUnit.POINT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.n0(YogaEdge.TOP, value);
                }
                break;
            case "bottom":
                if (parent.k().unit == YogaUnit.PERCENT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.o0(YogaEdge.BOTTOM, value);
                } else if (parent.k().unit == YogaUnit.POINT) {
                    float value = parent.k().value * percentValue / 100F;
                    node.n0(YogaEdge.BOTTOM, value);
                }
                break;
            // Horizontal offsets read parent.w(); only the edge passed differs from the right case
            // below.
            case "left":
                if (parent.w().unit == YogaUnit.PERCENT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.o0(YogaEdge.LEFT, value);
                } else if (parent.w().unit == YogaUnit.POINT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.n0(YogaEdge.LEFT, value);
                }
                break;
            case "right":
                if (parent.w().unit == YogaUnit.PERCENT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.o0(YogaEdge.RIGHT, value);
                } else if (parent.w().unit == YogaUnit.POINT) {
                    float value = parent.w().value * percentValue / 100F;
                    node.n0(YogaEdge.RIGHT, value);
                }
                break;
        }
    }

}
