package com.sankuai.meituan.navigation.common;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

/**
 * A page of a navigation graph: its id, its label and the fragment that shows it.
 */
public class NavDestination {
    @IdRes
    private final int id;
    private final CharSequence label;
    private final Class<? extends Fragment> fragmentClass;

    public NavDestination(@IdRes int id, CharSequence label, Class<? extends Fragment> fragmentClass) {
        this.id = id;
        this.label = label;
        this.fragmentClass = fragmentClass;
    }

    public int getId() {
        return id;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }
}
