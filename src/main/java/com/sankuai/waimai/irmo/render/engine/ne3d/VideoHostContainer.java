/*
 * Host-side container that receives the overlay video view.
 */
package com.sankuai.waimai.irmo.render.engine.ne3d;

import android.view.ViewGroup;

public interface VideoHostContainer {
    boolean isHostReady();
    ViewGroup getContainer();
    boolean isContainerAttached();
}
