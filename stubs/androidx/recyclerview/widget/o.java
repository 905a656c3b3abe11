/*
 * Stand-in for a helper that the shrinker placed under this name: the library's
 * OrientationHelper (served in androidx.recyclerview), kept for the swiper's snap helper, which
 * calls it by the short names a (horizontal), c (vertical) and g (a view's distance from the start).
 */
package androidx.recyclerview.widget;

import android.view.View;

public final class o {

    private final OrientationHelper helper;

    private o(OrientationHelper helper) {
        this.helper = helper;
    }

    public static o a(RecyclerView.LayoutManager layoutManager) {
        return new o(OrientationHelper.createHorizontalHelper(layoutManager));
    }

    public static o c(RecyclerView.LayoutManager layoutManager) {
        return new o(OrientationHelper.createVerticalHelper(layoutManager));
    }

    /** How far the view's leading edge lies past the start of the list's padded area. */
    public int g(View view) {
        return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }
}
