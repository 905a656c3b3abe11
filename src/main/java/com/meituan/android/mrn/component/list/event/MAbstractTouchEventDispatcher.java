/*
 * Base for the list touch dispatchers. It keeps React Native's JS touch dispatching from the
 * superclass and adds a set of touchable listeners that subclasses notify.
 */
package com.meituan.android.mrn.component.list.event;

import android.view.ViewGroup;

import com.facebook.react.uimanager.JSTouchDispatcher;

import java.util.HashSet;

public abstract class MAbstractTouchEventDispatcher extends JSTouchDispatcher implements ITouchEventDispatcher {

    /**
     * A set, so registering the same listener twice keeps one entry; its iteration order is
     * unspecified.
     */
    protected HashSet<MTouchableInterface> mRegisteredTouchableEvents = new HashSet<>();

    public MAbstractTouchEventDispatcher(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    public void registerTouchableEvent(MTouchableInterface touchableInterface) {
        mRegisteredTouchableEvents.add(touchableInterface);
    }

}
