/*
 * Serializable holder exposing an index, label and scale, where each getter body throws a
 * NullPointerException instead of returning a value.
 */
package com.sankuai.waimai.mach.model.value;

import java.io.Serializable;

public final class MachValueInfo implements Serializable {

    public final int getIndex() {
        throw null;
    }

    public final String getLabel() {
        throw null;
    }

    public final float getScale() {
        throw null;
    }

}
