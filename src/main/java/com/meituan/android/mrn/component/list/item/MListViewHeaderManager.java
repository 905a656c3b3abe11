/*
 * Creates each list header with the themed context under the name JS uses; the header carries the
 * HeaderOrFooter marker, so in a staggered grid it spans all columns.
 */
package com.meituan.android.mrn.component.list.item;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/** View manager of "MListViewHeader" (MRNComponentPackage). */
public class MListViewHeaderManager extends ViewGroupManager<MListViewHeader> {

    /**
     * Must match the component name JS uses, or JS cannot find this manager.
     */
    public static final String REACT_CLASS = "MListViewHeader";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MListViewHeader createViewInstance(ThemedReactContext reactContext) {
        return new MListViewHeader(reactContext);
    }
}
