/*
 * Registers the template expression view for JS: it creates MListExpression views, passes the
 * repeat, condition and inversion props to them as raw Dynamic values, and offers a shared rule
 * for reading such a value as a boolean.
 */
package com.meituan.android.mrn.component.list.item;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/** View manager of "MListExpression", a list template's repeat / if / not-if node (MRNComponentPackage). */
public class MListExpressionManager extends ViewGroupManager<MListExpression> {

    public static final String REACT_CLASS = "MListExpression";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MListExpression createViewInstance(ThemedReactContext reactContext) {
        return new MListExpression(reactContext);
    }

    /**
     * The count is handed over unconverted, so how its type is read is left to the view.
     */
    @ReactProp(name = "repeat")
    public void setRepeat(MListExpression view, Dynamic count) {
        view.setRepeat(count);
    }

    @ReactProp(name = "condition")
    public void setCondition(MListExpression view, Dynamic condition) {
        view.setCondition(condition);
    }

    @ReactProp(name = "inversion")
    public void setInversion(MListExpression view, Dynamic inversion) {
        view.setInversion(inversion);
    }

    /** A boolean as it is; a number is true unless 0; a string unless empty or "false"; null is false. */
    public static boolean converseDynamicToBoolean(Dynamic value) {
        if (value == null || value.isNull()) {
            return false;
        }
        ReadableType type = value.getType();
        if (type == ReadableType.Boolean) {
            return value.asBoolean();
        }
        if (type == ReadableType.Number) {
            // NaN counts as true, since it is not equal to 0; both 0 and -0 are false.
            return value.asDouble() != 0;
        }
        if (type == ReadableType.String) {
            String text = value.asString();
            // The match is case-sensitive, so "False" or "0" reads as true.
            return !text.isEmpty() && !"false".equals(text);
        }
        // Maps and arrays are true, whatever they hold.
        return true;
    }
}
