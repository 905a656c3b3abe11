/*
 * Orders parts by ascending PartNumber for the completion request; comparing part 5 with part 2
 * gives 1, and equal numbers give 0.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.Part;

import java.util.Comparator;

final class PartNumberComparator implements Comparator<Part> {
    PartNumberComparator() {
    }

    @Override
    public final int compare(Part lhs, Part rhs) {
        long lhsParNum = lhs.PartNumber;
        long rhsParNum = rhs.PartNumber;
        return lhsParNum > rhsParNum ? 1 : (lhsParNum == rhsParNum ? 0 : -1);
    }
}
