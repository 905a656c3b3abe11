/*
 * Stand-in for the new-architecture React Native fork (not served): a modal's host view; its
 * children live in the dialog's root view group, which can hand its drawing over to a
 * self-rendered container.
 */
package com.facebook.newarch.react.views.modal;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.fabric.selfrender.ui.ContainerUI;
import com.facebook.newarch.react.uimanager.UIReactContext;

public class ModalHostView extends View {
    public static class DialogRootViewGroup extends FrameLayout {
        @Nullable
        private ContainerUI mDrawChildHook;

        public DialogRootViewGroup(android.content.Context context) {
            super(context);
        }

        /** The container whose self-rendered children are drawn after this group's own. */
        public void bindDrawChildHook(ContainerUI hook) {
            mDrawChildHook = hook;
        }

        @Nullable
        public ContainerUI getDrawChildHook() {
            return mDrawChildHook;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (mDrawChildHook != null) {
                mDrawChildHook.onDraw(canvas);
            }
        }
    }

    private final DialogRootViewGroup mDialogRootViewGroup;

    public ModalHostView(UIReactContext context) {
        super(context);
        mDialogRootViewGroup = new DialogRootViewGroup(context);
    }

    public DialogRootViewGroup getDialogRootViewGroup() {
        return mDialogRootViewGroup;
    }
}
