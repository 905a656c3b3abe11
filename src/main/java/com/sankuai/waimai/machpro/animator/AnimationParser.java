/*
 * Translates CSS-style animation declarations into Android animation pieces. parseKeyframes walks
 * a keyframes map whose keys are "from", "to" or percentages. For each property it appends a
 * Keyframe either to a float/int map (background color, opacity mapped to alpha, transform parts
 * mapped to View property names) or to a typed map of layout values, whose names get a
 * "WithPercent" suffix when the value ends in "%". createInitialKeyframe and createStyleKeyframe
 * supply fraction-1 end frames from fixed defaults or the node's current layout. The remaining
 * helpers parse duration, iteration count, direction and timing function strings.
 */
package com.sankuai.waimai.machpro.animator;

import android.animation.Keyframe;
import android.animation.TimeInterpolator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AnimationParser {

    /**
     * Appends to the list for attributeName, creating it on first use, so frames keep insertion
     * order. Null frames are ignored so callers can pass parse results directly.
     */
    public static void addKeyframe(String attributeName, Keyframe keyframe, Map<String, ArrayList<Keyframe>> keyframesMap) {
        if (keyframe == null) {
            return;
        }
        ArrayList<Keyframe> keyframes = keyframesMap.get(attributeName);
        if (keyframes == null) {
            keyframes = new ArrayList<>();
            keyframesMap.put(attributeName, keyframes);
        }

        keyframes.add(keyframe);
    }

    /**
     * Same logic as addKeyframe, used for the map of object-valued layout keyframes.
     */
    public static void addTypedKeyframe(String attributeName, Keyframe typedKeyframe, Map<String, ArrayList<Keyframe>> keyframesMap) {
        if (typedKeyframe == null) {
            return;
        }
        ArrayList<Keyframe> keyframes = keyframesMap.get(attributeName);
        if (keyframes == null) {
            keyframes = new ArrayList<>();
            keyframesMap.put(attributeName, keyframes);
        }
        keyframes.add(typedKeyframe);
    }

    /**
     * Default keyframe at fraction 1 for the given property.
     */
    public static Keyframe createInitialKeyframe(String target, YogaNode node) {
        // The order of checks matters: any name containing "scale" ends at 1, alpha ends at the
        // view's current alpha, and everything else (translations, rotations) ends at 0. For the
        // alpha case, node data must be a View when set, because it is cast without a check.
        if (target.contains("scale")) {
            return Keyframe.ofFloat(1f, 1f);
        } else if (target.contains("alpha")) {
            if (node != null && node.getData() != null) {
                return Keyframe.ofFloat(1f, ((View) node.getData()).getAlpha());
            } else {
                return Keyframe.ofFloat(1f, 1f);
            }
        } else {
            return Keyframe.ofFloat(1f, 0f);
        }
    }

    /**
     * Keyframe at fraction 1 holding the node's current layout value for the given property.
     */
    public static Keyframe createStyleKeyframe(String attributeName, YogaNode node) {
        // Unrecognized attribute names fall through the switch and yield an end value of 0. The
        // percent and plain variants read the same raw Yoga value. Node must be non-null for any
        // recognized name.
        float value = 0f;
        switch (attributeName) {
            case "top":
            case "topWithPercent": {
                value = node.getPosition(YogaEdge.TOP).value;
                break;
            }
            case "left":
            case "leftWithPercent": {
                value = node.getPosition(YogaEdge.LEFT).value;
                break;
            }
            case "right":
            case "rightWithPercent": {
                value = node.getPosition(YogaEdge.RIGHT).value;
                break;
            }
            case "bottom":
            case "bottomWithPercent": {
                value = node.getPosition(YogaEdge.BOTTOM).value;
                break;
            }
            case "width":
            case "widthWithPercent": {
                value = node.getWidth().value;
                break;
            }
            case "height":
            case "heightWithPercent": {
                value = node.getHeight().value;
                break;
            }
            case "margin-top":
            case "margin-topWithPercent": {
                value = node.getMargin(YogaEdge.TOP).value;
                break;
            }
            case "margin-left":
            case "margin-leftWithPercent": {
                value = node.getMargin(YogaEdge.LEFT).value;
                break;
            }
            case "margin-right":
            case "margin-rightWithPercent": {
                value = node.getMargin(YogaEdge.RIGHT).value;
                break;
            }
            case "margin-bottom":
            case "margin-bottomWithPercent": {
                value = node.getMargin(YogaEdge.BOTTOM).value;
                break;
            }
        }
        return Keyframe.ofFloat(1f, value);
    }

    /**
     * string animation dutation convert to long type animation duration
     */
    public static long parseDuration(String duration) {
        float time = 0;
        // The "ms" suffix is tested first because "ms" also ends with "s". For example, "300ms"
        // gives 300, "1.5s" gives 1500, and a string with neither suffix gives 0. The cast
        // truncates, so "0.0004s" gives 0.
        if (duration.endsWith("ms")) {
            time = MPUtils.parseFloat(duration.substring(0, duration.length() - 2));
        } else if (duration.endsWith("s")) {
            time = 1000 * MPUtils.parseFloat(duration.substring(0, duration.length() - 1));
        }
        return (long) time;
    }

    // 解析过程数据
    public static void parseKeyframes(
            Map<String, Object> keyframesMap,
            Map<String, ArrayList<Keyframe>> allKeyframes,
            Map<String, ArrayList<Keyframe>> typedKeyframes,
            Map<String, Object> allAttributes
    ) {
        // Each outer key becomes a fraction: "from" is 0, "to" is 1, "25%" is 0.25, and a bare
        // "0.5" stays 0.5. Every property in that frame's map is then added at that fraction.
        Map keyframeMap;
        for (Map.Entry<String, Object> entry : keyframesMap.entrySet()) {
            String key = entry.getKey();
            float fraction;
            if ("from".equals(key)) {
                fraction = 0f;
            } else if ("to".equals(key)) {
                fraction = 1f;
            } else {
                fraction = parsePercentOrFloat(key);
            }
            Object value = entry.getValue();
            // A frame's body may arrive as a MachMap, which is converted. Anything else is cast to
            // Map directly.
            if (value instanceof MachMap) {
                keyframeMap = MPUtils.toMap((MachMap) value);
            } else {
                keyframeMap = (Map) value;
            }
            // 遍历属性关键帧
            for (Map.Entry keyframeEntry : ((Map<String, Object>) keyframeMap).entrySet()) {
                if (keyframeEntry == null) {
                    continue;
                }
                String property = (String) keyframeEntry.getKey();
                Object propertyValue = keyframeEntry.getValue();
                switch (property) {
                    case "backgroundColor":
                    case "background-color": {
                        // Both spellings share the single "backgroundColor" key, and the color is
                        // stored as an int keyframe.
                        addKeyframe("backgroundColor", Keyframe.ofInt(fraction, MPUtils.parseColor(propertyValue.toString())), allKeyframes);
                        break;
                    }
                    case "opacity": {
                        // Opacity is stored under the View property name "alpha".
                        addKeyframe("alpha", Keyframe.ofFloat(fraction, MPUtils.parseFloat(propertyValue.toString())), allKeyframes);
                        break;
                    }
                    case "transform": {
                        // 解析变化
                        Map<String, Float> transformProperties = parseTransform(propertyValue);
                        // Each transform part becomes its own keyframe at the same fraction. For
                        // example, "translateX(10px) scale(2)" under "50%" adds translationX,
                        // scaleX and scaleY frames at 0.5.
                        for (Map.Entry<String, Float> transformEntry : transformProperties.entrySet()) {
                            addKeyframe(transformEntry.getKey(), Keyframe.ofFloat(fraction, transformEntry.getValue()), allKeyframes);
                        }
                        break;
                    }
                    default: {
                        // Any other property is treated as a layout value. "width: 50%" goes to
                        // "widthWithPercent" via parsePercent, and "width: 20px" goes to "width"
                        // via parseDimension. These names match the cases in createStyleKeyframe.
                        if (propertyValue.toString().endsWith("%")) {
                            // 带百分比的
                            addTypedKeyframe(property + "WithPercent", Keyframe.ofObject(fraction, MPUtils.parsePercent(propertyValue.toString())), typedKeyframes);
                        } else {
                            // 不带百分比
                            addTypedKeyframe(property, Keyframe.ofObject(fraction, MPUtils.parseDimension(propertyValue.toString())), typedKeyframes);
                        }
                        break;
                    }
                }
            }
        }
    }

    //  transform: translateX(100px) scale(0.5); transform: translateX(20px);
    public static Map parseTransform(Object transformObject) {
        // Non-string input returns an empty map. When one function repeats, the later one wins
        // because the map is keyed by property name: "translateX(1px) translateX(2px)" keeps only
        // the second value.
        Map<String, Float> map = new HashMap<>();
        if (transformObject instanceof String) {
            String transformValue = transformObject.toString().trim();
            // Splitting on ")" drops the closing parentheses, and the loop below strips all spaces
            // and re-appends one. For example, "translateX(100px) scale(0.5)" becomes
            // "translateX(100px)" and "scale(0.5)".
            String[] transformOpts = transformValue.split("\\)");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < transformOpts.length; i++) {
                sb.setLength(0);
                sb.append(transformOpts[i].replace(" ", ""));
                sb.append(")");
                transformOpts[i] = sb.toString();
            }
            for (String transform : transformOpts) {
                // Pieces without "(" are skipped, such as stray text between functions.
                if (TextUtils.isEmpty(transform) || transform.indexOf("(") < 0) {
                    continue;
                }
                String subStr = transform.trim().substring(0, transform.indexOf("("));
                String[] keys = null;
                // Maps each CSS function to one or two View property names. Unknown functions
                // leave keys null and are skipped below.
                switch (subStr.trim()) {
                    case "rotateX": {
                        keys = new String[]{"rotationX"};
                        break;
                    }
                    case "rotateY": {
                        keys = new String[]{"rotationY"};
                        break;
                    }
                    case "rotate":
                    case "rotateZ": {
                        keys = new String[]{"rotation"};
                        break;
                    }
                    case "translateX": {
                        keys = new String[]{"translationX"};
                        break;
                    }
                    case "translateY": {
                        keys = new String[]{"translationY"};
                        break;
                    }
                    case "translate": {
                        keys = new String[]{"translationX", "translationY"};
                        break;
                    }
                    case "translateZ": {
                        keys = new String[]{"translationZ"};
                        break;
                    }
                    case "scaleX": {
                        keys = new String[]{"scaleX"};
                        break;
                    }
                    case "scaleY": {
                        keys = new String[]{"scaleY"};
                        break;
                    }
                    case "scale": {
                        keys = new String[]{"scaleX", "scaleY"};
                        break;
                    }
                }
                if (keys == null) {
                    continue;
                }
                // Only the exact name "scale" triggers duplication of a single argument.
                // isTranslate matches every translate variant, and those arguments are parsed as
                // dimensions rather than plain numbers.
                boolean isScale = subStr.equals("scale");
                boolean isTranslate = transform.contains("translate");
                // The argument text between the parentheses, for example "0.5" from "scale(0.5)".
                String value = transform.substring(transform.indexOf("(") + 1, transform.indexOf(")"));
                float[] values;
                if (!value.contains(",")) {
                    if (isScale) {
                        // A single scale argument applies to both axes, so "scale(0.5)" sets
                        // scaleX and scaleY to 0.5.
                        values = new float[]{parseAngle(value), parseAngle(value)};
                    } else {
                        values = new float[1];
                        if (isTranslate) {
                            values[0] = MPUtils.parseDimension(value);
                        } else {
                            values[0] = parseAngle(value);
                        }
                    }
                } else {
                    // Comma lists give one value per argument, for example "translate(10px,20px)"
                    // gives two dimensions.
                    String[] valueStrings = value.split(",");
                    values = new float[valueStrings.length];
                    for (int i = 0; i < valueStrings.length; i++) {
                        if (isTranslate) {
                            values[i] = MPUtils.parseDimension(valueStrings[i]);
                        } else {
                            values[i] = parseAngle(valueStrings[i]);
                        }
                    }
                }
                // Missing values default to 0 and extra values are ignored. For example,
                // "translate(10px)" sets translationX from 10px and translationY to 0.
                for (int i = 0; i < keys.length; i++) {
                    map.put(keys[i], i < values.length ? values[i] : 0f);
                }
            }
        }
        return map;
    }

    public static float parseAngle(String angleString) {
        // "45deg" gives 45. Any other string is parsed as a plain number, which is also how scale
        // arguments pass through here.
        if (angleString.endsWith("deg")) {
            return MPUtils.parseFloat(angleString.substring(0, angleString.length() - 3));
        }
        return MPUtils.parseFloat(angleString);
    }

    public static int parseIterationCount(String countString) {
        int count = 0;
        // Returns a repeat count, one less than the number of plays: "3" gives 2 and "1" gives 0.
        // "infinite", and any count not above 0, give -1, the value of ValueAnimator.INFINITE.
        if (!"infinite".equals(countString)) {
            count = MPUtils.parseInt(countString);
        }
        return count > 0 ? count - 1 : -1;
    }

    public static int parseDirection(String direction) {
        // "alternate" and "reverse" both return 3, and every other direction returns 1.
        if (direction.equals("alternate") || direction.equals("reverse")) {
            return 3;
        }
        return 1;
    }

    public static TimeInterpolator parseInterpolator(String timingFunction) {
        TimeInterpolator interpolator;
        // Each call returns a new interpolator. "ease" and "ease-in-out" share the
        // accelerate-decelerate curve, and any other name, including "linear", falls back to
        // linear.
        switch (timingFunction) {
            case "ease-in": {
                interpolator = new AccelerateInterpolator();
                break;
            }
            case "ease-out": {
                interpolator = new DecelerateInterpolator();
                break;
            }
            case "ease-in-out":
            case "ease": {
                interpolator = new AccelerateDecelerateInterpolator();
                break;
            }
            default: {
                interpolator = new LinearInterpolator();
                break;
            }
        }
        return interpolator;
    }

    public static float parsePercentOrFloat(String percentOrFloat) {
        // "25%" gives 0.25, while a string without "%" is parsed as is, so "0.4" stays 0.4.
        return percentOrFloat.endsWith("%") ? MPUtils.parseFloat(percentOrFloat.substring(0, percentOrFloat.length() - 1)) * 0.01f : MPUtils.parseFloat(percentOrFloat);
    }

    public static String[] splitValues(String strings) {
        // Splits on single spaces after trimming the ends, so repeated inner spaces leave empty
        // entries: "1s  ease" gives "1s", "", "ease".
        return strings.trim().split(" ");
    }
}
