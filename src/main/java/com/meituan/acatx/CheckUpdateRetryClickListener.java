package com.meituan.acatx;

import android.view.View;

import com.meituan.android.yoda.fragment.face.s;

// 按 kind 把点击分发到对应目标的处理方法
public final class CheckUpdateRetryClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CheckUpdateRetryClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 casts target to CheckUpdateActivity; any other value casts it to s. A mismatched
        // pair throws ClassCastException on click.
        switch (kind) {
            case 0:
                CheckUpdateActivity.onContentClick((CheckUpdateActivity) target, view);
                break;
            default:
                s.x0((s) target);
                break;
        }
    }
}
