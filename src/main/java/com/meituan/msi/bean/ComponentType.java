package com.meituan.msi.bean;

/**
 * How a component is rendered: a native view laid over the page, or one inside the web view.
 */
public enum ComponentType {
    NATIVE,
    WEB_VIEW
}
