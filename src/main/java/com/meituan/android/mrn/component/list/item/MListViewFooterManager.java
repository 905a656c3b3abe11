/*
 * Creates each list footer with the themed context under the name JS uses; the footer carries the
 * HeaderOrFooter marker, so in a staggered grid it spans all columns.
 */
package com.meituan.android.mrn.component.list.item;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/** View manager of "MListViewFooter" (MRNComponentPackage). */
public class MListViewFooterManager extends ViewGroupManager<MListViewFooter> {

    /**
     * Must match the component name JS uses, or JS cannot find this manager.
     */
    public static final String REACT_CLASS = "MListViewFooter";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MListViewFooter createViewInstance(ThemedReactContext reactContext) {
        return new MListViewFooter(reactContext);
    }
}
