/*
 * Resets one CSS property on an MPComponent to a default, using the component's view, background
 * drawable, border radii array or yoga node as the property requires. A null component, an empty
 * name, or a name with no case does nothing.
 */
package com.sankuai.waimai.machpro.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.sankuai.waimai.machpro.animator.TransformUtils;
import com.sankuai.waimai.machpro.component.MPComponent;

import java.util.Arrays;

/**
 * 将 css 属性恢复为默认值
 */
public final class StyleResetter {

    public static void resetStyleProperty(MPComponent<? extends View> component, String property) {
        if (component == null || TextUtils.isEmpty(property)) {
            return;
        }

        switch (property) {
            // opacity
            case "opacity":
                // Alpha 1 makes the view fully opaque again.
                component.getView().setAlpha(1f);
                break;
            // border
            case "border-width":
            case "border-color":
            case "border-style":
            case "border":
            case "border-top-color":
            case "border-right-color":
            case "border-bottom-color":
            case "border-left-color":
            case "border-top":
            case "border-right":
            case "border-bottom":
            case "border-left":
            case "border-top-width":
            case "border-right-width":
            case "border-bottom-width":
            case "border-left-width":
            case "border-top-style":
            case "border-right-style":
            case "border-bottom-style":
            // Every border variant, including a single side or a single colour, clears the whole
            // border. The yoga call passes 0 for YogaEdge.ALL, so all four sides change together.
            case "border-left-style": {
                component.getBackgroundDrawable().clearBorder();
                component.getYogaNode().J(YogaEdge.ALL, 0);
                // requestLayout re-runs layout after the node change and invalidate redraws the
                // cleared border; both are needed because size and paint are affected.
                component.requestLayout();
                component.getView().invalidate();
            }
            break;
            // border-radii
            case "border-radius":
                // The array holds two slots per corner in the order top-left, top-right,
                // bottom-right, bottom-left, so the single-corner cases below each clear one index
                // pair.
                Arrays.fill(component.getBorderRadii(), 0f);
                component.getBackgroundDrawable().setRadius(0f);
                break;
            case "border-top-left-radius":
                component.getBorderRadii()[0] = component.getBorderRadii()[1] =  0f;
                component.getBackgroundDrawable().setTopLeftRadius(0f);
                break;
            case "border-bottom-left-radius":
                component.getBorderRadii()[6] = component.getBorderRadii()[7] = 0f;
                component.getBackgroundDrawable().setBottomLeftRadius(0f);
                break;
            case "border-top-right-radius":
                component.getBorderRadii()[2] = component.getBorderRadii()[3] = 0f;
                component.getBackgroundDrawable().setTopRightRadius(0f);
                break;
            case "border-bottom-right-radius":
                component.getBorderRadii()[4] = component.getBorderRadii()[5] = 0f;
                component.getBackgroundDrawable().setBottomRightRadius(0f);
                break;
            // invalidate is called here and in the border case so the view is redrawn without the
            // shadow.
            case "box-shadow":
                component.resetBoxShadow();
                component.getView().invalidate();
                break;
            case "background":
            case "background-image":
            case "background-color":
                // The gradient is cleared as well as the colour so neither a leftover image nor a
                // colour stays visible, whichever of the three names was reset.
                component.getBackgroundDrawable().setGradient(null);
                component.getBackgroundDrawable().setBackgroundColor(Color.TRANSPARENT);
                break;
            case "transform-origin":
                MPUtils.resetTransformOrigin(component.getView());
                break;
            case "transform":
                TransformUtils.resetTransform(component.getView());
                break;
            case "visibility":
                component.getView().setVisibility(View.VISIBLE);
                break;
            case "pointer-events":
                component.getView().setEnabled(true);
                break;
            // Both the view visibility and the yoga display are restored, so a component hidden by
            // display none reappears and takes up layout space again.
            case "display":
                component.getView().setVisibility(View.VISIBLE);
                component.getYogaNode().setDisplay(YogaDisplay.FLEX);
                component.requestLayout();
                break;
        }
    }
}
