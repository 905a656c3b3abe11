/*
 * Wraps a LoadingCircleWithCenterImageView in a Runnable so its internal step can be posted and
 * run later; the private constructor leaves create as the only way to build one.
 */
package com.meituan.android.paycommon.lib.widgets;

/**
 * 调用带加载动画圆形图片View内部逻辑的Task
 */
final class LoadingCircleTask implements Runnable {

    private final LoadingCircleWithCenterImageView view;

    private LoadingCircleTask(LoadingCircleWithCenterImageView view) {
        this.view = view;
    }

    public static Runnable create(LoadingCircleWithCenterImageView view) {
        return new LoadingCircleTask(view);
    }

    @Override
    public final void run() {
        LoadingCircleWithCenterImageView.access$4100(view);
    }
}
