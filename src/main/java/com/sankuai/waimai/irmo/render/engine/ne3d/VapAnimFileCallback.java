/*
 * Loader callback for one video config: on success it stores the file's absolute path on that
 * config, and on failure it changes nothing.
 */
package com.sankuai.waimai.irmo.render.engine.ne3d;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.mach.vap.VapAnimConfig;
import com.sankuai.waimai.irmo.mach.vap.VapAnimLoadManager;

import java.io.File;

final class VapAnimFileCallback implements VapAnimLoadManager.LoadCallback {
    final VapAnimConfig animItem;

    VapAnimFileCallback(final VapAnimConfig animItem) {
        this.animItem = animItem;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onSuccess(@NonNull File file) {
        animItem.localPath = file.getAbsolutePath();
    }
}
