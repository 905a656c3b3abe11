/*
 * Creates each plain list item view with the themed context under the name JS uses; unlike the
 * header and footer views, it lacks the HeaderOrFooter marker.
 */
package com.meituan.android.mrn.component.list.item;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/** View manager of "MListViewItem" (MRNComponentPackage). */
public class MListViewItemManager extends ViewGroupManager<MListViewItem> {

    /**
     * Must match the component name JS uses, or JS cannot find this manager.
     */
    public static final String REACT_CLASS = "MListViewItem";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MListViewItem createViewInstance(ThemedReactContext reactContext) {
        return new MListViewItem(reactContext);
    }
}
