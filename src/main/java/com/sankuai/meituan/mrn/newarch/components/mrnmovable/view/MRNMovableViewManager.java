/*
 * Maps the MRNMovableView props onto MovableView instances, passing most props straight to the
 * view while staging position and scale. The delegate calls a setter here for each incoming prop.
 * setX, setY and the three scale setters only record values and dirty flags on the manager.
 * onAfterUpdateTransaction then applies them once per update, converting positions through y.d and
 * clamping scale. Staged state lives on the manager rather than on each view and is cleared at the
 * end of every transaction.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.ViewGroupManager;
import com.facebook.newarch.react.uimanager.ViewManagerDelegate;
import com.facebook.newarch.react.uimanager.h;
import com.facebook.newarch.react.uimanager.y;
import com.facebook.newarch.react.viewmanagers.MRNMovableViewManagerDelegate;
import com.facebook.newarch.react.viewmanagers.MRNMovableViewManagerInterface;

import org.jetbrains.annotations.NotNull;

public class MRNMovableViewManager extends ViewGroupManager<MovableView> implements MRNMovableViewManagerInterface<MovableView> {

    public static final String REACT_CLASS = "MRNMovableView";
    /**
     * Generated delegate that calls the setters below by prop name; it is built in the constructor
     * around this manager.
     */
    private final MRNMovableViewManagerDelegate<MovableView, MRNMovableViewManager> mDelegate;
    /**
     * Last converted x, kept after its flag is cleared but pushed to the view only while
     * mTranslationXChanged is set.
     */
    private double mTranslationX;
    private double mTranslationY;
    /**
     * Scale staged by setScaleValue; null means the view's current scale is kept and only
     * re-clamped.
     */
    private Float mScaleValue;
    private boolean mScaleChanged;
    private boolean mTranslationXChanged;
    private boolean mTranslationYChanged;

    public MRNMovableViewManager() {
        mTranslationXChanged = false;
        mTranslationYChanged = false;
        mScaleChanged = false;
        mScaleValue = null;
        mDelegate = new MRNMovableViewManagerDelegate<>(this);
    }

    @NonNull
    @Override
    protected MovableView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new MovableView(reactContext);
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull MovableView movableView) {
        super.onAfterUpdateTransaction(movableView);
        // When both axes changed in this update they go out in one call; a single changed axis
        // uses its own setter, so the other axis stays as the view has it.
        if (mTranslationXChanged && mTranslationYChanged) {
            movableView.setTranslationPosition(mTranslationX, mTranslationY);
        } else if (mTranslationXChanged) {
            movableView.setTranslationPositionX(mTranslationX);
        } else if (mTranslationYChanged) {
            movableView.setTranslationPositionY(mTranslationY);
        }
        // The flags reset even when nothing changed, so a later update without x or y props does
        // not re-apply the old position.
        mTranslationYChanged = false;
        mTranslationXChanged = false;
        if (mScaleChanged) {
            float maxScale = movableView.getMaxScale();
            float minScale = movableView.getMinScale();
            // A min or max prop alone sets mScaleChanged without staging a value, so the view's
            // current scale is read and clamped against the new bounds.
            float scale = mScaleValue == null ? movableView.getScaleValue() : mScaleValue;
            // Clamp the scale to [max(minScale, 0.1), min(maxScale, 10)]
            scale = scale > Math.max(minScale, 0.1f) ? scale : Math.max(minScale, 0.1f);
            // The lower bound is applied first. With minScale 0.5, maxScale 3 and a staged 5, the
            // value stays 5 and then drops to 3. If minScale exceeds maxScale, say 4 and 2, the
            // upper bound wins and the result is 2.
            scale = scale < Math.min(maxScale, 10.0f) ? scale : Math.min(maxScale, 10.0f);

            movableView.setScaleValue(scale);
            movableView.applyScale();

            // Cleared so the next transaction re-clamps only if a scale prop arrives again.
            mScaleChanged = false;
            mScaleValue = null;
        }
    }

    @Override
    public void setAnimation(@NonNull MovableView view, boolean animation) {
        view.setAnimationEnable(animation);
    }

    @Override
    public void setDamping(@NonNull MovableView view, int damping) {
        // Only negative damping falls back to 20, so -1 becomes 20 while 0 stays 0.
        view.setDamping(damping < 0 ? 20 : damping);
    }

    @Override
    public void setDisabled(@NonNull MovableView view, boolean disabled) {
        view.setDisabled(disabled);
    }

    @Override
    public void setFriction(@NonNull MovableView view, int friction) {
        // Friction of zero or below falls back to 2, so -3 and 0 both become 2 while 1 stays 1.
        view.setFriction(friction <= 0 ? 2 : friction);
    }

    @Override
    public void setInertia(@NonNull MovableView view, boolean inertia) {
        view.setInertia(inertia);
    }

    @Override
    public void setMovableDirection(@NonNull MovableView view, @Nullable String direction) {
        view.setDirection(direction);
    }

    @Override
    public void setOutOfBounds(@NonNull MovableView view, boolean outOfBounds) {
        view.setOutOfBounds(outOfBounds);
    }

    @Override
    public void setScale(@NonNull MovableView view, boolean scale) {
        view.setScaleEnable(scale);
    }

    @Override
    public void setScaleMax(@NonNull MovableView view, float scaleMax) {
        view.setMaxScale(scaleMax);
        // Marks scale dirty so the staged or current scale is re-clamped against this bound after
        // the update.
        mScaleChanged = true;
    }

    @Override
    public void setScaleMin(@NonNull MovableView view, float scaleMin) {
        view.setMinScale(scaleMin);
        mScaleChanged = true;
    }

    @Override
    public void setScaleValue(@NonNull MovableView view, float scaleValue) {
        // Only staged here; the clamp and apply run in onAfterUpdateTransaction.
        mScaleValue = scaleValue;
        mScaleChanged = true;
    }

    @Override
    public void setX(@NonNull MovableView view, float x) {
        // Only staged; the converted value reaches the view in onAfterUpdateTransaction, together
        // with y if that also changed.
        mTranslationX = y.d(x);
        mTranslationXChanged = true;
    }

    @Override
    public void setY(@NonNull MovableView view, float translationY) {
        mTranslationY = y.d(translationY);
        mTranslationYChanged = true;
    }

    @Override
    protected ViewManagerDelegate<MovableView> getDelegate() {
        return mDelegate;
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    public void removeAllViews(@NotNull View view) {
        h.a(this, view);
    }
}
