/*
 * Routes a view click to one of two static third-view handlers, chosen by the integer kind fixed
 * at construction. Kind 0 goes to ConfirmDialog, and every other value goes to
 * OuterMobileIndexFragment.
 */
package com.meituan.passport.dialogs;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.meituan.passport.outer.OuterMobileIndexFragment;

public final class ThirdDispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public ThirdDispatchClickListener(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The stored fragment is cast to the chosen handler's class, so a kind that does not match
        // the fragment's actual type throws ClassCastException on click.
        switch (this.kind) {
            case 0:
                ConfirmDialog.onThirdViewClick((ConfirmDialog) this.fragment, view);
                return;
            default:
                OuterMobileIndexFragment.onThirdViewClick((OuterMobileIndexFragment) this.fragment, view);
                return;
        }
    }
}
