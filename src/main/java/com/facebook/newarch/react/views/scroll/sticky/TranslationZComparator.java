/*
 * A shared, stateless comparator that orders views by translationZ, lowest first;
 * updateStickyZOrder uses it before bringing views to the front.
 */
package com.facebook.newarch.react.views.scroll.sticky;

import android.view.View;

import java.util.Comparator;

/**
 * Z 轴的排序
 */
public final class TranslationZComparator implements Comparator {
    public static final TranslationZComparator INSTANCE = new TranslationZComparator();

    private TranslationZComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        View view = (View) obj;
        View view2 = (View) obj2;
        // Float.compare gives a total order, so NaN and -0.0 still sort consistently.
        return Float.compare(view.getTranslationZ(), view2.getTranslationZ());
    }
}
