/*
 * An immutable pair of doubles with value equality and a matching hash code, so points can act as
 * keys in hash sets and maps.
 */
package com.meituan.msi.lib.map.utils;

/**
 * A projected (Mercator) point in metres. Two points are equal when both coordinates are.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Point)) {
            return false;
        }
        Point other = (Point) o;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the bit patterns that Double.compare in equals also distinguishes, so equal
        // points hash alike, then folds the high 32 bits into the low.
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        return (int) (bits ^ (bits >>> 32));
    }
}
