/* Stand-in for Yoga (not served): a style value and its unit. */
package com.facebook.yoga;

public class YogaValue extends d_2 {
    public static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
    public static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        super(value, unit);
        this.value = value;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof YogaValue)) {
            return false;
        }
        YogaValue o = (YogaValue) other;
        return unit == o.unit && (unit == YogaUnit.UNDEFINED || unit == YogaUnit.AUTO || Float.compare(value, o.value) == 0);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(value) + unit.intValue();
    }

    @Override
    public String toString() {
        switch (unit) {
            case POINT:
                return Float.toString(value);
            case PERCENT:
                return value + "%";
            case AUTO:
                return "auto";
            default:
                return "undefined";
        }
    }
}
