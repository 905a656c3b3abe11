/*
 * Holds the map that RecceWebCompatImpl.attach hands to the Recce context builder as its params.
 */
package com.meituan.android.neohybrid.kernel.recce;

import java.util.HashMap;

public final class RecceParams {

    public final HashMap params;

    public RecceParams(HashMap params) {
        this.params = params;
    }

    public final HashMap getParams() {
        return params;
    }

}
