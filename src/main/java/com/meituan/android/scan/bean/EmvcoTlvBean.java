/*
 * Holds one parsed tag-length-value entry. TlvParser fills it through the setters with the type as
 * text, the declared length and the value.
 */
package com.meituan.android.scan.bean;

public final class EmvcoTlvBean {

    private String type;

    private int length;

    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public String toString() {
        return "EmvcoTlvBean { type = " + type + "\', length = " + length + "\', value = " + value + "\' } ";
    }

}
