package com.sankuai.meituan.navigation.common;

import androidx.annotation.IdRes;

/**
 * A page of a navigation graph: its id, its label and the fragment that shows it.
 */
public class NavDestination {
    @IdRes
    private final int id;
    private final CharSequence label;
    private final String fragmentClassName;

    public NavDestination(@IdRes int id, CharSequence label, String fragmentClassName) {
        this.id = id;
        this.label = label;
        this.fragmentClassName = fragmentClassName;
    }

    public int getId() {
        return id;
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }
}
