/*
 * Lists the container kinds, each with an integer code. getType maps the code to a type string,
 * and isStandardContainer tests it.
 */
package com.meituan.android.mrn.container;

public enum MRNContainerType {

    CONTAINER_TYPE_BASE_ACTIVITY(0),
    CONTAINER_TYPE_BASE_FRAGMENT(1),
    CONTAINER_TYPE_NESTED_FRAGMENT(2),
    CONTAINER_TYPE_STANDARD_ACTIVITY(3),
    CONTAINER_TYPE_STANDARD_FRAGMENT(4)
    ;

    private int typeCode;

    MRNContainerType(int code){
        typeCode = code;
    }

    /**
     * Example: CONTAINER_TYPE_NESTED_FRAGMENT has code 2 and gives "c_nested"; only a code outside
     * 0 to 4 would give "unknown".
     */
    public String getType() {
        switch (typeCode) {
            case 0:
                return "c_container";
            case 1:
                return "c_cell";
            case 2:
                return "c_nested";
            case 3:
                return "c_standard_container";
            case 4:
                return "c_standard_cell";
            default:
                return "unknown";
        }
    }

    /**
     * True for the two standard kinds, codes 3 and 4.
     */
    public boolean isStandardContainer() {
        return typeCode == 3 || typeCode == 4;
    }
}
