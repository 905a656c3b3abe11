package com.meituan.passport.onekeylogin.outer;

import android.view.View;

import com.sankuai.android.share.common.PermissionDialogFragment;

/**
 * Kind 0 toggles the fragment's checkbox. Any other kind treats target as the share permission
 * dialog and dismisses it, so target must match kind.
 */
public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View param1View) {
        switch (this.kind) {
            case 0:
                OuterMobileOperatorFragment.toggleCheckbox((OuterMobileOperatorFragment) this.target, param1View);
                return;
        }

        PermissionDialogFragment.dismissDialog((PermissionDialogFragment) this.target);
    }
}
