/*
 * Sends a view click to the dismiss handler of a CheckUpdateActivity stored as an untyped target,
 * choosing by the integer kind fixed at construction.
 */
package com.meituan.acatx;

import android.view.View;

// 按 kind 把点击分发到对应目标的处理方法
public final class CheckUpdateClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CheckUpdateClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 casts target to CheckUpdateActivity; other kinds do nothing.
        switch (kind) {
            case 0:
                CheckUpdateActivity.onDismissClick((CheckUpdateActivity) target, view);
                break;
            default:
                break;
        }
    }
}
