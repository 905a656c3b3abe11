/*
 * Span of adapter positions affected by a change: a start index and an item count.
 */
package com.meituan.android.mrn.component.list.turbo.data;

public final class AffectRange {
    /**
     * 受影响的范围起始索引
     */
    public int beginPosInAdapter;
    /**
     * 受影响的范围条数
     */
    public int count;
}
