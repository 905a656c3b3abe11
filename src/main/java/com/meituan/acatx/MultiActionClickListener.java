package com.meituan.acatx;

import android.view.View;

import com.meituan.android.neohybrid.core.m;
import com.meituan.passport.view.TextButton;

// 按 kind 把点击分发到对应目标的处理方法
public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 expects CheckUpdateActivity, 1 expects m, and any other value expects TextButton.
        // A mismatched target throws ClassCastException on click.
        switch (kind) {
            case 0:
                CheckUpdateActivity.onCloseClick((CheckUpdateActivity) target, view);
                break;
            case 1:
                com.meituan.android.neohybrid.neo.plugin.d_2.t((m) target);
                break;
            default:
                TextButton.d((TextButton) target, view);
                break;
        }
    }
}
