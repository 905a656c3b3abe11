/*
 * Engine kinds paired with integer codes; MMP has code 3 but is declared after FLUTTER (4), so
 * getCode and ordinal() give different numbers.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum EngineType {
    NATIVE(1),
    MRN(2),
    FLUTTER(4),
    MMP(3),
    MSI(5),
    MSC(6);

    private final int code;

    EngineType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
