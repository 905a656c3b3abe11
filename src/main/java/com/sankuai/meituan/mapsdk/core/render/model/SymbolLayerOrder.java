package com.sankuai.meituan.mapsdk.core.render.model;

/** Where a symbol layer is drawn relative to the map's own symbols. */
public enum SymbolLayerOrder {
    SymbolUnder,
    SymbolAbove
}
