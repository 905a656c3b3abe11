/*
 * Registers the infinite-canvas tag with Mach and hands back a new MachCanvasComponent each time a
 * component is requested.
 */
package com.sankuai.waimai.irmo.canvas.mach;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.ITagProcessor;
import com.sankuai.waimai.mach.component.base.BaseComponent;

public class MachCanvasProcessor implements ITagProcessor {
    @Override
    @NonNull
    public final BaseComponent createComponent() {
        return new MachCanvasComponent();
    }

    @Override
    @NonNull
    public final String getTagName() {
        return "infinite-canvas";
    }
}
