/* Stand-in for the new-architecture React Native fork's generated interface of MRNMovableView (not served). */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

public interface MRNMovableViewManagerInterface<T extends View> {
    void setAnimation(T view, boolean value);

    void setDamping(T view, int value);

    void setDisabled(T view, boolean value);

    void setFriction(T view, int value);

    void setInertia(T view, boolean value);

    void setMovableDirection(T view, String value);

    void setOutOfBounds(T view, boolean value);

    void setScale(T view, boolean value);

    void setScaleMax(T view, float value);

    void setScaleMin(T view, float value);

    void setScaleValue(T view, float value);

    void setX(T view, float value);

    void setY(T view, float value);
}
