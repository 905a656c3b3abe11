package com.meituan.acatx;

import android.view.View;

import com.meituan.android.neohybrid.core.m;
import com.meituan.android.yoda.fragment.face.s;
import com.meituan.passport.view.PassportPasswordEye;

// 按 kind 把点击分发到对应目标的处理方法
public final class MultiTargetClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiTargetClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 expects CheckUpdateActivity, 1 expects m, 2 expects s, and any other value
        // expects PassportPasswordEye. A mismatched target throws ClassCastException on click.
        switch (kind) {
            case 0:
                CheckUpdateActivity.onUpdateClick((CheckUpdateActivity) target, view);
                break;
            case 1:
                com.meituan.android.neohybrid.neo.plugin.d_2.s((m) target);
                break;
            case 2:
                s.E0((s) target);
                break;
            default:
                PassportPasswordEye.c((PassportPasswordEye) target, view);
                break;
        }
    }
}
