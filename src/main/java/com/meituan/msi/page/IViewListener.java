package com.meituan.msi.page;

import android.view.View;

/**
 * Told when a view the page created for a component changes size.
 */
public interface IViewListener {
    void onViewChanged(View view);
}
