/*
 * Groups camera sizes by reduced aspect ratio, mapping each ratio to a set of its sizes sorted
 * from smallest to largest area.
 */
package com.meituan.android.edfu.camerainterface.camera;

import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public final class SizeMap {

    private final HashMap<AspectRatio, SortedSet<Size>> ratioToSizes = new HashMap<>();

    /**
     * Adds the size to the set of the ratio it matches, returning false if it is already present,
     * or opens a new set under the size's reduced ratio. Within one ratio, equal area implies
     * equal dimensions, so the area ordering never merges distinct sizes.
     */
    public final boolean add(Size size){
        for (AspectRatio ratio : ratioToSizes.keySet()) {
            if (ratio.matches(size)) {
                SortedSet<Size> sizes = ratioToSizes.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }
        SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        ratioToSizes.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    public final void clear() {
        ratioToSizes.clear();
    }

    public final Set<AspectRatio> getRatios() {
        return ratioToSizes.keySet();
    }

    public final SortedSet<Size> getSizes(AspectRatio ratio){
        return ratioToSizes.get(ratio);
    }

}
