/*
 * Counts how often a coordinate pair was recorded and keeps only the three most recent pairs of
 * view rect and match rect. Sorted collections of these histories put the highest count first.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.LinkedList;

public final class CoordinateHistory implements Comparable {
    /**
     * 累计记录次数
     */
    private int count;

    /**
     * 坐标轨迹（最多保留最近3条）
     */
    private LinkedList<Pair<Rect, Rect>> coordinates;

    public CoordinateHistory(@NonNull Rect view, @NonNull Rect matchCoordinate) {
        count = 1;
        coordinates = new LinkedList<>();
        coordinates.addLast(new Pair<>(view, matchCoordinate));
    }

    /**
     * The count grows without limit, but the list is trimmed from its oldest end before appending.
     * A full list of 3 drops its first pair, falls to 2 and is back at 3 after the add.
     */
    public final void addCoordinates(@NonNull Rect view, @NonNull Rect matchCoordinate) {
        count++;
        while (coordinates.size() >= 3) {
            coordinates.removeFirst();
        }
        coordinates.addLast(new Pair<>(view, matchCoordinate));
    }

    /**
     * Subtracts this count from the other's, so counts 5 and 2 give 2 - 5 = -3 and the more
     * frequent history sorts first. An argument of another type fails the cast with
     * ClassCastException.
     */
    @Override
    public final int compareTo(Object obj) {
        CoordinateHistory info = (CoordinateHistory) obj;
        return info.count - count;
    }

    @NonNull
    @Override
    public final String toString() {
        return "{"
                + "lsCount:" + count
                + ", lsCoordinates:" + coordinates
                + "}";
    }

    /**
     * 两者的差值
     *
     * @param o CoordinateHistory
     * @return 差值
     */
    public final int differenceFrom(CoordinateHistory o) {
        // Positive when o has the higher count: 4 against 1 gives 3.
        return o.count - count;
    }

    /**
     * Returns the live list, so changes made through it change this history.
     */
    public final LinkedList<Pair<Rect, Rect>> getCoordinates() {
        return coordinates;
    }

    public final int getCount() {
        return count;
    }
}
