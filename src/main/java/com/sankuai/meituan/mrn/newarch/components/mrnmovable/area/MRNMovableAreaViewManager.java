/*
 * Registers the native side of the component named by REACT_CLASS. It creates one MovableAreaView
 * per instance, passes the scaleArea prop through to it, and notifies MovableView children once
 * they are attached. The delegate is built in the constructor with this manager and is returned
 * unchanged by getDelegate.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable.area;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.uimanager.ViewGroupManager;
import com.facebook.newarch.react.uimanager.Y;
import com.facebook.newarch.react.uimanager.h;
import com.facebook.newarch.react.viewmanagers.y;
import com.facebook.newarch.react.viewmanagers.z;
import com.sankuai.meituan.mrn.newarch.components.mrnmovable.view.MovableView;

import org.jetbrains.annotations.NotNull;

public class MRNMovableAreaViewManager
        extends ViewGroupManager<MovableAreaView>
        implements z<MovableAreaView> {
    private final y<MovableAreaView, MRNMovableAreaViewManager> delegate;

    private static final String REACT_CLASS = "MRNMovableArea";
    private static final String TAG = "MRNMovableAreaViewManager";

    public MRNMovableAreaViewManager() {
        delegate = new y<>(this);
    }

    @Override
    @NonNull
    protected MovableAreaView createViewInstance(@NonNull Y reactContext) {
        return new MovableAreaView(reactContext);
    }

    @Override
    public y<MovableAreaView, MRNMovableAreaViewManager> getDelegate() {
        return delegate;
    }

    @Override
    public void setScaleArea(MovableAreaView view, boolean scaleArea) {
        // Turning scaling on also creates the area's scale detector if it does not exist yet;
        // turning it off keeps any detector already made.
        view.setScaleArea(scaleArea);
    }

    @Override
    public void addView(@NonNull MovableAreaView parent, @NonNull View child, int index) {
        // The base manager attaches the child first, so onAddedToArea runs only after addView has
        // returned and the MovableView is in the area.
        super.addView(parent, child, index);
        if (child instanceof MovableView) {
            ((MovableView)child).onAddedToArea();
        }
    }

    @Override
    @NonNull
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void removeAllViews(@NotNull View parent) {
        h.a(this, parent);
    }
}
