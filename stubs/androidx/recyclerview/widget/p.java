/*
 * Stand-in for a helper that the shrinker placed under this name: the library's PagerSnapHelper
 * (served in androidx.recyclerview), whose snap distance the swiper's snap helper overrides under
 * the short name c.
 */
package androidx.recyclerview.widget;

import android.view.View;

public class p extends PagerSnapHelper {

    /** The distance that brings the view to its snapped place: centred, as a pager snaps. */
    public int[] c(RecyclerView.LayoutManager layoutManager, View targetView) {
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return c(layoutManager, targetView);
    }
}
