/*
 * Builds the Animator for a map overlay from its animation options. The animation type is passed
 * through g.c, and the resulting index picks one of five animators: marker keyframe, alpha or
 * position, polyline, or pictorial. The overlay is cast to the interface that animator drives, so
 * a mismatched overlay or options subclass fails with ClassCastException.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPictorial;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.PictorialAnimationOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.PolylineAnimationOptions;

public final class AnimatorFactory {

    public static Animator createAnimator(Object overlay, AnimationOptions animationOptions) {
        switch (androidx.constraintlayout.core.g.c(animationOptions.getAnimationType())) {
            case 0:
                return new MarkerKeyframeAnimator((IMarker) overlay, animationOptions);
            case 1:
                return new MarkerAlphaAnimator((IMarker) overlay, animationOptions);
            case 4:
                return new MarkerPositionAnimator((IMarker) overlay, animationOptions);
            case 5:
                return new PolylineAnimator((IPolyline) overlay, (PolylineAnimationOptions) animationOptions);
            case 6:
                return new PictorialAnimator((IPictorial) overlay, (PictorialAnimationOptions) animationOptions);
            default:
                // Indices 2, 3 and any above 6 have no animator here, so callers get null and must
                // check for it.
                return null;
        }
    }
}
