/*
 * Switches CameraFragment to mode 1 from the container's queue: removes the current mask view,
 * releases the current presenter, then rebuilds both through initMode.
 */
package com.meituan.android.edfu.cardscanner.fragment;

final class ModeSwitchTask implements Runnable {
    final CameraFragment fragment;
    final int mode;

    ModeSwitchTask(CameraFragment fragment) {
        this.fragment = fragment;
        this.mode = 1;
    }

    @Override
    public void run() {
        fragment.container.removeView(fragment.maskView);
        fragment.pre.release();
        fragment.initMode(mode);
    }
}
