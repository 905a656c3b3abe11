package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Engine sharing of a map (the map SDK's reuse settings): ReuseOptions names
 * the shared engine a map asks for.
 */
public final class EngineReuse {

    private EngineReuse() {
    }

    public static final class ReuseOptions {
        public final String reuseEngineTag;

        public ReuseOptions(String reuseEngineTag) {
            this.reuseEngineTag = reuseEngineTag;
        }
    }
}
