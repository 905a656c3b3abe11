package com.meituan.android.mrn.component.list;

import com.meituan.android.mrn.component.list.event.ViewToken;

/**
 * A list registered on the touch dispatcher (MListTouchEventJSDispatcher.registTouchInterface): it
 * tells where a view tag sits in it, or the default token when the tag is none of its items.
 */
public interface ITouchIndex {
    ViewToken findTouchIndexByTag(int tag);
}
