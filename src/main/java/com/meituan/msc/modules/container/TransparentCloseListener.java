/*
 * Listener on the close animation set: when the set ends, the container activity is finished with
 * no exit transition.
 */
package com.meituan.msc.modules.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class TransparentCloseListener extends AnimatorListenerAdapter {

    final TransparentContainerDelegate delegate;

    TransparentCloseListener(TransparentContainerDelegate transparentContainerDelegate) {
        delegate = transparentContainerDelegate;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        TransparentContainerDelegate.finishActivity(delegate);
    }
}
