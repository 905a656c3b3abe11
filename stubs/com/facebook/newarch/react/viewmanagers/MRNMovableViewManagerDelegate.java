/* Stand-in for the new-architecture React Native fork's generated delegate of MRNMovableView (not served): maps its props to the manager's setters, with the spec's defaults for absent values. */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

import com.facebook.newarch.react.uimanager.ViewManager;
import com.facebook.newarch.react.uimanager.ViewManagerDelegate;
import com.facebook.react.bridge.ReadableArray;

public class MRNMovableViewManagerDelegate<T extends View, U extends ViewManager<T, ?> & MRNMovableViewManagerInterface<T>>
        implements ViewManagerDelegate<T> {
    protected final U mViewManager;

    public MRNMovableViewManagerDelegate(U viewManager) {
        mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        switch (propName) {
            case "animation":
                mViewManager.setAnimation(view, value == null || (Boolean) value);
                break;
            case "damping":
                mViewManager.setDamping(view, value == null ? 20 : ((Number) value).intValue());
                break;
            case "disabled":
                mViewManager.setDisabled(view, value != null && (Boolean) value);
                break;
            case "friction":
                mViewManager.setFriction(view, value == null ? 2 : ((Number) value).intValue());
                break;
            case "inertia":
                mViewManager.setInertia(view, value != null && (Boolean) value);
                break;
            case "direction":
                mViewManager.setMovableDirection(view, value == null ? null : (String) value);
                break;
            case "outOfBounds":
                mViewManager.setOutOfBounds(view, value != null && (Boolean) value);
                break;
            case "scale":
                mViewManager.setScale(view, value != null && (Boolean) value);
                break;
            case "scaleMax":
                mViewManager.setScaleMax(view, value == null ? 10f : ((Number) value).floatValue());
                break;
            case "scaleMin":
                mViewManager.setScaleMin(view, value == null ? 0.5f : ((Number) value).floatValue());
                break;
            case "scaleValue":
                mViewManager.setScaleValue(view, value == null ? 1f : ((Number) value).floatValue());
                break;
            case "x":
                mViewManager.setX(view, value == null ? 0f : ((Number) value).floatValue());
                break;
            case "y":
                mViewManager.setY(view, value == null ? 0f : ((Number) value).floatValue());
                break;
            // Unknown props are dropped here without effect, whereas a React Native codegen
            // delegate passes them on to its base delegate, which applies the common view props
            // such as opacity or transform.
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
    }
}
