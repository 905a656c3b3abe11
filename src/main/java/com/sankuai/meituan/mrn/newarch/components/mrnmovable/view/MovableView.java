/*
 * The view moves by changing its translation, not its layout. Finger moves add the raw delta of
 * each event, a fling adds a glide in proportion to the release velocity, and props set the
 * position; every one goes through moveTo, which clamps to the parent, runs at most one eased
 * animation and reports each position. Zoom pivots on the top-left, so the clamp uses the scaled
 * size. A new touch stops any glide in progress.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;
import com.facebook.newarch.react.uimanager.y;
import com.sankuai.meituan.mrn.newarch.components.mrnmovable.StandardEasingInterpolator;
import com.sankuai.meituan.mrn.newarch.components.mrnmovable.TwoFingerScaleDetector;
import com.sankuai.meituan.mrn.newarch.components.mrnmovable.event.MovableChangeEvent;
import com.sankuai.meituan.mrn.newarch.components.mrnmovable.event.MovableScaleEvent;

/**
 * A view the user can drag inside its parent (the movable area) in the allowed direction ("all",
 * "horizontal", "vertical" or "none"), kept inside the parent unless out-of-bounds is on, with an
 * inertial glide slowed by friction after a fling; inside an area with scaling on it also zooms
 * between the minimum and maximum scale. Every new position goes to JS as onMovableChange (x, y in
 * dp, and its source: "touch", "friction" or "" when set from props); every zoom as onMovableScale.
 */
public class MovableView extends FrameLayout {
    /**
     * A direction other than the four named ones still takes touches but moves on neither axis.
     */
    private String direction = "none";
    private boolean disabled;
    private boolean inertia;
    private boolean outOfBounds;
    private boolean animationEnable = true;
    private boolean scaleEnable;
    private boolean inArea;
    /**
     * damping sets the animation length (see moveTo) and friction sets the glide length (see
     * onTouchEvent); both are used as at least 1.
     */
    private int damping = 20;
    private int friction = 2;
    /**
     * Scale bounds from props; onScale further keeps the scale within 0.1..10.
     */
    private float minScale = 0.5f;
    private float maxScale = 10f;
    private float scaleValue = 1f;

    private float lastX;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public MovableView(Context context) {
        super(context);
    }

    public void setDirection(String direction) {
        this.direction = direction == null ? "none" : direction;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setInertia(boolean inertia) {
        this.inertia = inertia;
    }

    public void setOutOfBounds(boolean outOfBounds) {
        this.outOfBounds = outOfBounds;
    }

    public void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }

    public void setDamping(int damping) {
        this.damping = damping;
    }

    public void setFriction(int friction) {
        this.friction = friction;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getScaleValue() {
        return scaleValue;
    }

    public void setScaleValue(float scaleValue) {
        // Stores the value only; applyScale must follow to show it.
        this.scaleValue = scaleValue;
    }

    /** Called by the area when this view is added to it: zooming is only possible inside an area. */
    public void onAddedToArea() {
        inArea = true;
    }

    /** Shows the current scale value around the view's top-left corner. */
    public void applyScale() {
        setPivotX(0);
        setPivotY(0);
        setScaleX(scaleValue);
        setScaleY(scaleValue);
        // The current position is clamped again for the new scaled size, with no animation; the
        // null source sends no change event.
        moveTo(getTranslationX(), getTranslationY(), null, false);
    }

    /** A two-finger zoom from the area: the scale changes by the detector's factor, within the bounds. */
    public void onScale(TwoFingerScaleDetector detector) {
        if (disabled || !scaleEnable || !inArea) {
            return;
        }
        // The new scale is the old one times the pinch factor, kept in max(minScale,
        // 0.1)..min(maxScale, 10): 2.0 with factor 1.5 becomes 3.0, while 8.0 with 1.5 stops at
        // 10.
        float scale = Math.max(Math.max(minScale, 0.1f), Math.min(Math.min(maxScale, 10f), scaleValue * detector.getScaleFactor()));
        // An unchanged scale, as when already at a bound, sends no event.
        if (scale == scaleValue) {
            return;
        }
        scaleValue = scale;
        applyScale();
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcher(getContext(), getId());
        if (dispatcher != null) {
            dispatcher.dispatchEvent(new MovableScaleEvent(UIManagerHelper.getSurfaceId(getContext()), getId(), scale,
                    y.b(getTranslationX()), y.b(getTranslationY())));
        }
    }

    public void setTranslationPosition(double x, double yPos) {
        // The value goes to moveTo as it is, in pixels, animated when animationEnable is on and
        // reported with the source "".
        moveTo((float) x, (float) yPos, "", animationEnable);
    }

    public void setTranslationPositionX(double x) {
        moveTo((float) x, getTranslationY(), "", animationEnable);
    }

    public void setTranslationPositionY(double yPos) {
        moveTo(getTranslationX(), (float) yPos, "", animationEnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or fixed views leave touches to the frame layout.
        if (disabled || "none".equals(direction)) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any glide or prop animation, so the finger takes over at the
                // current position.
                cancelAnimation();
                lastX = event.getRawX();
                lastY = event.getRawY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Keeps the parent and its ancestors from taking the gesture away mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                // Deltas are raw screen pixels since the last event, so each move adds only its
                // own step; an axis outside the direction adds 0.
                float dx = movesX() ? event.getRawX() - lastX : 0;
                float dy = movesY() ? event.getRawY() - lastY : 0;
                lastX = event.getRawX();
                lastY = event.getRawY();
                moveTo(getTranslationX() + dx, getTranslationY() + dy, "touch", false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second; a cancel glides the same way an up does.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = movesX() ? velocityTracker.getXVelocity() : 0;
                    float vy = movesY() ? velocityTracker.getYVelocity() : 0;
                    velocityTracker.recycle();
                    velocityTracker = null;
                    if (inertia && (vx != 0 || vy != 0)) {
                        // The glide covers velocity / (friction * 10) pixels per axis.
                        float k = 1f / (Math.max(friction, 1) * 10f);
                        // With friction 2, a release at 2000 px/s glides 2000 / 20 = 100 px,
                        // animated and clamped like any other move.
                        moveTo(getTranslationX() + vx * k, getTranslationY() + vy * k, "friction", true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean movesX() {
        return "all".equals(direction) || "horizontal".equals(direction);
    }

    private boolean movesY() {
        return "all".equals(direction) || "vertical".equals(direction);
    }

    /** Moves to (x, y) in pixels, kept inside the parent unless out of bounds is allowed. */
    private void moveTo(float x, float yPos, final String source, boolean animate) {
        if (!outOfBounds && getParent() instanceof View) {
            View parent = (View) getParent();
            // The limit uses the scaled size because scaling pivots on the top-left: in a 400 px
            // wide parent, a 100 px view at scale 2 can go from 0 to 200.
            float maxX = Math.max(0, parent.getWidth() - getWidth() * scaleValue);
            float maxY = Math.max(0, parent.getHeight() - getHeight() * scaleValue);
            x = Math.max(0, Math.min(maxX, x));
            yPos = Math.max(0, Math.min(maxY, yPos));
        }
        cancelAnimation();
        // With no animation asked for, or the view already there, the position is set at once and
        // reported once.
        if (!animate || (x == getTranslationX() && yPos == getTranslationY())) {
            setTranslationX(x);
            setTranslationY(yPos);
            notifyChange(source);
            return;
        }
        final float fromX = getTranslationX();
        final float fromY = getTranslationY();
        final float toX = x;
        final float toY = yPos;
        // A 0..1 fraction is animated, and both axes move from where the view was when this move
        // began.
        animator = ValueAnimator.ofFloat(0f, 1f);
        // A higher damping settles faster: 20 (the default) takes 350 ms.
        animator.setDuration(Math.max(50, 7000 / Math.max(damping, 1)));
        animator.setInterpolator(new StandardEasingInterpolator());
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            setTranslationX(fromX + (toX - fromX) * f);
            setTranslationY(fromY + (toY - fromY) * f);
            // Each frame reports the position with this move's source.
            notifyChange(source);
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void notifyChange(String source) {
        // A null source, as from applyScale, moves the view silently.
        if (source == null) {
            return;
        }
        // Events reach JS only when a dispatcher is found for this view's id.
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcher(getContext(), getId());
        if (dispatcher != null) {
            dispatcher.dispatchEvent(new MovableChangeEvent(getId(), UIManagerHelper.getSurfaceId(getContext()),
                    y.b(getTranslationX()), y.b(getTranslationY()), source));
        }
    }
}
