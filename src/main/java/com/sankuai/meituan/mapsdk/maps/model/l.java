package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Engine sharing of a map (the map SDK's reuse settings, under the name its callers use): b_2 names
 * the shared engine a map asks for.
 */
public final class l {

    private l() {
    }

    public static final class b_2 {
        public final String reuseEngineTag;

        public b_2(String reuseEngineTag) {
            this.reuseEngineTag = reuseEngineTag;
        }
    }
}
