/*
 * Exposes setViewContext, which takes a ComponentEventHolder and keeps nothing from it.
 */
package com.meituan.msc.modules.api.msi;

public class NativeView {
    public void setViewContext(ComponentEventHolder arg0) {
    }
}
